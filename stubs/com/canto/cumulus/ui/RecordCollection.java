// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus.ui;

import com.canto.cumulus.Category;
import com.canto.cumulus.Cumulus;
import com.canto.cumulus.CumulusSession;
import com.canto.cumulus.MultiCatalogCollection;

import java.util.ArrayList;

/** One collection window: its catalogs, found records, selection and selected categories. */
public class RecordCollection {
	MultiCatalogCollection collection;
	RecordCollection selected;
	ArrayList<Category> vSelectedCategories = new ArrayList<Category>();
	CumulusSession session = Cumulus.newSession();

	RecordCollection(MultiCatalogCollection m) {
		collection = m;
	}

	public MultiCatalogCollection getMultiCatalogCollection() {
		return collection;
	}

	/** The same catalogs, with the window's selected records as the found ones. */
	public RecordCollection getSelectedRecords() {
		if (selected == null) selected = new RecordCollection(collection.getSelection());
		return selected;
	}

	/** That catalog's categories with the window's selection; throws for a catalog not in the window. */
	public CategoryCollection getCategoryCollection(String sCatalogName) {
		for (int i = 0; i < collection.countCatalogs(); i++) {
			if (collection.getCatalog(i).getName().equalsIgnoreCase(sCatalogName)) {
				return new CategoryCollection(this, collection.getCatalogCollection(i));
			}
		}
		throw new IllegalArgumentException("no catalog " + sCatalogName + " in this window");
	}

	public CumulusSession getCumulusSession() {
		return session;
	}
}
