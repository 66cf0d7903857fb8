// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

public class Category {
	Catalog catalog;
	Category parent;
	int iID;
	Fields fields;

	Category(Catalog c, Category parent) {
		catalog = c;
		this.parent = parent;
		iID = c.iNextCategoryID++;
		fields = new Fields(c.categoryDefinitions);
	}

	public int getID() {
		return iID;
	}

	/** Its Category Name, empty while it has none. */
	public String getName() {
		Field f = fields.getFieldByID(GUID.UID_CAT_NAME);
		return f.getHasValue() ? f.getValue().toString() : "";
	}

	/** Null at top level. */
	public Category getParentCategory() {
		return parent;
	}

	public Categories getSubCategories() {
		return new Categories(catalog, this, null, false);
	}

	public Fields getFields() {
		return fields;
	}
}
