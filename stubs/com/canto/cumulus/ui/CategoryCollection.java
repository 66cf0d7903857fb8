// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus.ui;

import com.canto.cumulus.Categories;
import com.canto.cumulus.CatalogCollection;
import com.canto.cumulus.Category;

import java.util.ArrayList;

/** A catalog's categories as one window shows them, with that window's selected ones. */
public class CategoryCollection {
	RecordCollection window;
	CatalogCollection catalogCollection;

	CategoryCollection(RecordCollection rc, CatalogCollection cc) {
		window = rc;
		catalogCollection = cc;
	}

	private ArrayList<Category> selected() {
		ArrayList<Category> v = new ArrayList<Category>();
		Categories cats = catalogCollection.getCategories();
		for (int i = 0; i < cats.countCategories(); i++) {
			if (window.vSelectedCategories.contains(cats.getCategory(i))) v.add(cats.getCategory(i));
		}
		return v;
	}

	public int countSelectedCategories() {
		return selected().size();
	}

	public Category getSelectedCategory(int i) {
		return selected().get(i);
	}
}
