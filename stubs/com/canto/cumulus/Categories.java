// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

import java.util.ArrayList;

/**
 * A view of a catalog's categories: the children of owner (the top level when owner is null),
 * all of them in creation order (bAll), or a record's own (record).
 */
public class Categories {
	Catalog catalog;
	Category owner;
	Record record;
	boolean bAll;

	Categories(Catalog c, Category owner, Record record, boolean bAll) {
		catalog = c;
		this.owner = owner;
		this.record = record;
		this.bAll = bAll;
	}

	ArrayList<Category> list() {
		if (record != null) return record.vCategories;
		if (bAll) return catalog.vCategories;
		ArrayList<Category> v = new ArrayList<Category>();
		for (int i = 0; i < catalog.vCategories.size(); i++) {
			if (catalog.vCategories.get(i).parent == owner) v.add(catalog.vCategories.get(i));
		}
		return v;
	}

	public int countCategories() {
		return list().size();
	}

	public Category getCategory(int i) {
		return list().get(i);
	}

	/** The one of that exact name; throws when there is none. */
	public Category getCategory(String sName) {
		ArrayList<Category> v = list();
		for (int i = 0; i < v.size(); i++) {
			if (v.get(i).getName().equals(sName)) return v.get(i);
		}
		throw new IllegalArgumentException("no category " + sName);
	}

	public Category getCategoryByID(int iID) {
		ArrayList<Category> v = list();
		for (int i = 0; i < v.size(); i++) {
			if (v.get(i).iID == iID) return v.get(i);
		}
		throw new IllegalArgumentException("no category with ID " + iID);
	}

	/** A new unnamed child of the owner, or a new top-level category. */
	public Category newCategory() {
		Category c = new Category(catalog, owner);
		catalog.vCategories.add(c);
		return c;
	}

	/** Removes the category, its subtree and their links to records. */
	public void removeCategoryByID(int iID) {
		Category cuGone = getCategoryByID(iID);
		ArrayList<Category> vGone = new ArrayList<Category>();
		for (int i = 0; i < catalog.vCategories.size(); i++) {
			for (Category c = catalog.vCategories.get(i); c != null; c = c.parent) {
				if (c == cuGone) vGone.add(catalog.vCategories.get(i));
			}
		}
		catalog.vCategories.removeAll(vGone);
		for (int i = 0; i < catalog.vRecords.size(); i++) catalog.vRecords.get(i).vCategories.removeAll(vGone);
	}

	/** Links the record to the catalog's category of that ID. */
	public void addRecordCategory(int iID) {
		Category c = catalog.collection.getCategories().getCategoryByID(iID);
		if (!record.vCategories.contains(c)) record.vCategories.add(c);
	}
}
