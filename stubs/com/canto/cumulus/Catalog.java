// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A catalog read from a plain text file: each non-empty line declares a record field as
 * "FieldName<TAB>type". Its records and categories live in memory for the life of the process.
 */
public class Catalog {
	// every catalog opened in this process; a catalog's ID is its index here
	static ArrayList<Catalog> vCatalogs = new ArrayList<Catalog>();

	File fFile;
	String sName;
	int iID;
	RecordLayout recordLayout = new RecordLayout();
	FieldDefinitions categoryDefinitions = new FieldDefinitions();
	ArrayList<Record> vRecords = new ArrayList<Record>();
	ArrayList<Category> vCategories = new ArrayList<Category>();
	ArrayList<CatalogingEventListener> vListeners = new ArrayList<CatalogingEventListener>();
	int iNextRecordID = 1;
	int iNextCategoryID = 1;
	CatalogCollection collection = new CatalogCollection(this);

	static synchronized Catalog open(File f) throws IOException {
		File fCatalog = f.getCanonicalFile();
		for (int i = 0; i < vCatalogs.size(); i++) {
			if (vCatalogs.get(i).fFile.equals(fCatalog)) return vCatalogs.get(i);
		}
		Catalog c = new Catalog(fCatalog);
		c.iID = vCatalogs.size();
		vCatalogs.add(c);
		return c;
	}

	private Catalog(File f) throws IOException {
		fFile = f;
		sName = baseName(f);
		FieldDefinitions defs = recordLayout.getFieldDefinitions();
		defs.vDefinitions.add(new FieldDefinition("Record Name", 0, GUID.UID_REC_ASSET_NAME));
		defs.vDefinitions.add(new FieldDefinition("Categories", 0, null));
		defs.vDefinitions.add(new FieldDefinition("Thumbnail", 6, GUID.UID_REC_THUMBNAIL));
		categoryDefinitions.vDefinitions.add(new FieldDefinition("Category Name", 0, GUID.UID_CAT_NAME));
		BufferedReader in = new BufferedReader(new FileReader(f));
		try {
			String s;
			while ((s = in.readLine()) != null) {
				if (s.trim().equals("")) continue;
				int k = s.lastIndexOf('\t');
				defs.vDefinitions.add(new FieldDefinition(s.substring(0, k), Integer.parseInt(s.substring(k + 1).trim()), null));
			}
		} finally {
			in.close();
		}
	}

	/** The file's name without its extension. */
	static String baseName(File f) {
		String s = f.getName();
		return s.lastIndexOf('.') > 0 ? s.substring(0, s.lastIndexOf('.')) : s;
	}

	public String getName() {
		return sName;
	}

	public int getID() {
		return iID;
	}

	public RecordLayout getRecordLayout() {
		return recordLayout;
	}
}
