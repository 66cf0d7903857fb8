// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/** One catalog as the plug-in reaches it: its records, categories and cataloging. */
public class CatalogCollection {
	Catalog catalog;

	CatalogCollection(Catalog c) {
		catalog = c;
	}

	/** Opens a catalog file; the same file gives the same catalog. Public for the stand-in's ui package. */
	public static CatalogCollection open(File f) throws IOException {
		return Catalog.open(f).collection;
	}

	public Catalog getCatalog() {
		return catalog;
	}

	public int getID() {
		return catalog.iID;
	}

	public Records getRecords() {
		return new Records(catalog);
	}

	public Categories getCategoryTree() {
		return new Categories(catalog, null, null, false);
	}

	public Categories getCategories() {
		return new Categories(catalog, null, null, true);
	}

	public void addCatalogingEventListener(CatalogingEventListener l) {
		catalog.vListeners.add(l);
	}

	public void removeCatalogingEventListener(CatalogingEventListener l) {
		catalog.vListeners.remove(l);
	}

	/**
	 * Adds a record for the file, or refreshes the one that has it, shows a new record found in
	 * every open window holding the catalog and tells the listeners.
	 */
	public void catalogAsset(File f) {
		File fAsset = f.getAbsoluteFile();
		Record cuRecord = null;
		for (int i = 0; i < catalog.vRecords.size(); i++) {
			if (catalog.vRecords.get(i).fAsset.equals(fAsset)) cuRecord = catalog.vRecords.get(i);
		}
		boolean bAdded = (cuRecord == null);
		ArrayList<CatalogingEventListener> v = new ArrayList<CatalogingEventListener>(catalog.vListeners);
		try {
			if (bAdded) cuRecord = new Record(catalog, fAsset);
			cuRecord.update(true);
		} catch (IOException e) {
			for (int i = 0; i < v.size(); i++) v.get(i).assetFailed(f.getName(), e.toString());
			return;
		}
		if (bAdded) {
			catalog.vRecords.add(cuRecord);
			MultiCatalogCollection.showFound(cuRecord);
		}
		for (int i = 0; i < v.size(); i++) {
			if (bAdded) v.get(i).assetAdded(f.getName(), cuRecord.getID());
			else v.get(i).assetUpdated(f.getName(), cuRecord.getID());
		}
	}

	/** The handling set's name is taken and not used. */
	public void catalogAsset(File f, String sAssetHandlingSet) {
		catalogAsset(f);
	}
}
