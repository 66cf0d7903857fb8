// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

/** Field types: 0 text, 1 boolean, 2 integer, 3 number, 4 date, 5 binary, 6 picture, 7 list, 8 audio. */
public class FieldDefinition {
	String sName;
	int iType;
	GUID guid;
	StringEnumList list = new StringEnumList();

	FieldDefinition(String sName, int iType, GUID guid) {
		this.sName = sName;
		this.iType = iType;
		this.guid = guid;
	}

	public int getFieldType() {
		return iType;
	}

	public StringEnumList getStringEnumList() {
		return list;
	}
}
