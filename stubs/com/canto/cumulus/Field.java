// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

/** Values: String, Boolean, Integer, Double, Date, byte[] (picture) and the entry ID (Integer) of a list. */
public class Field {
	FieldDefinition definition;
	Object value;

	Field(FieldDefinition d) {
		definition = d;
	}

	public boolean getHasValue() {
		return value != null;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object o) {
		value = o;
	}

	public void clearValue() {
		value = null;
	}

	/** The value as text, as find compares it: a list field gives its entry. */
	String getText() {
		if (value == null) return "";
		if (definition.iType == 7) return definition.list.getStringByID(((Integer) value).intValue()).getString();
		return value.toString();
	}
}
