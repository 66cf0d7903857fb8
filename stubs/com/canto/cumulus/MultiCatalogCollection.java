// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

import java.util.ArrayList;
import java.util.StringTokenizer;

/** The catalogs of one window and its found records, in order. */
public class MultiCatalogCollection {
	// every window's collection and selection made in this process, kept up to date on cataloging and deleting
	static ArrayList<MultiCatalogCollection> vAll = new ArrayList<MultiCatalogCollection>();

	ArrayList<CatalogCollection> vCatalogs;
	ArrayList<Record> vFound = new ArrayList<Record>();
	MultiCatalogCollection selection;

	/** A window's collection: that one catalog with all its records found. Public for the stand-in's ui package. */
	public MultiCatalogCollection(CatalogCollection cc) {
		vCatalogs = new ArrayList<CatalogCollection>();
		vCatalogs.add(cc);
		vFound.addAll(cc.catalog.vRecords);
		selection = new MultiCatalogCollection(vCatalogs);
		vAll.add(this);
	}

	private MultiCatalogCollection(ArrayList<CatalogCollection> vWindowCatalogs) {
		vCatalogs = vWindowCatalogs;
		vAll.add(this);
	}

	/** The window's selection: its catalogs, with the selected records found. Public for the stand-in's ui package. */
	public MultiCatalogCollection getSelection() {
		return selection;
	}

	/** Selects every found record. Public for the stand-in's ui package. */
	public void selectAll() {
		selection.vFound = new ArrayList<Record>(vFound);
	}

	static void showFound(Record cuRecord) {
		for (int i = 0; i < vAll.size(); i++) {
			MultiCatalogCollection m = vAll.get(i);
			if (m.selection != null && m.vCatalogs.contains(cuRecord.catalog.collection)) m.vFound.add(cuRecord);
		}
	}

	static void forget(Record cuRecord) {
		for (int i = 0; i < vAll.size(); i++) vAll.get(i).vFound.remove(cuRecord);
	}

	public int countCatalogs() {
		return vCatalogs.size();
	}

	public Catalog getCatalog(int i) {
		return vCatalogs.get(i).catalog;
	}

	public CatalogCollection getCatalogCollection(int i) {
		return vCatalogs.get(i);
	}

	public CatalogCollection getCatalogCollectionByCatalogID(int iID) {
		for (int i = 0; i < vCatalogs.size(); i++) {
			if (vCatalogs.get(i).catalog.iID == iID) return vCatalogs.get(i);
		}
		throw new IllegalArgumentException("no catalog with ID " + iID + " in this window");
	}

	public int countRecords() {
		return vFound.size();
	}

	public Record getRecord(int i) {
		return vFound.get(i);
	}

	public int getRecordCatalogID(int i) {
		return vFound.get(i).catalog.iID;
	}

	/** Any record of a catalog in the window, found or not. */
	public Record getRecord(int iCatalogID, int iRecordID) {
		return getCatalogCollectionByCatalogID(iCatalogID).getRecords().getRecordByID(iRecordID);
	}

	/** Drops the catalog and its records; the window closes when its last catalog goes. */
	public void removeCatalogCollection(CatalogCollection cc) {
		vCatalogs.remove(cc);
		for (int i = 0; i < vAll.size(); i++) {
			MultiCatalogCollection m = vAll.get(i);
			if (m.vCatalogs == vCatalogs) m.vFound.removeAll(cc.catalog.vRecords);
		}
	}

	public void findAll() {
		vFound = allRecords();
	}

	private ArrayList<Record> allRecords() {
		ArrayList<Record> v = new ArrayList<Record>();
		for (int i = 0; i < vCatalogs.size(); i++) v.addAll(vCatalogs.get(i).catalog.vRecords);
		return v;
	}

	/**
	 * sQuery holds one condition a line, "Field<TAB>contains<TAB>text" or "Field<TAB>is<TAB>text",
	 * compared without case; all must hold. Mode 0 finds anew, 1 narrows the found records, 2 extends
	 * them. Returns the number found.
	 */
	public int find(String sQuery, int iMode) {
		ArrayList<String[]> vConditions = new ArrayList<String[]>();
		StringTokenizer st = new StringTokenizer(sQuery, "\r\n");
		while (st.hasMoreTokens()) {
			String[] as = st.nextToken().split("\t", 3);
			if (as.length < 3 || !(as[1].equalsIgnoreCase("contains") || as[1].equalsIgnoreCase("is"))) {
				throw new IllegalArgumentException("invalid query line: " + as[0]);
			}
			for (int i = 0; i < vCatalogs.size(); i++) {
				if (vCatalogs.get(i).catalog.recordLayout.definitions.getFieldDefinition(as[0]) == null) {
					throw new IllegalArgumentException("unknown field " + as[0]);
				}
			}
			vConditions.add(as);
		}
		ArrayList<Record> vFrom = (iMode == 1) ? vFound : allRecords();
		ArrayList<Record> vHits = (iMode == 2) ? new ArrayList<Record>(vFound) : new ArrayList<Record>();
		for (int i = 0; i < vFrom.size(); i++) {
			Record r = vFrom.get(i);
			boolean bMatch = true;
			for (int k = 0; k < vConditions.size() && bMatch; k++) {
				String[] as = vConditions.get(k);
				String sText = r.fields.getField(as[0]).getText().toLowerCase();
				if (as[1].equalsIgnoreCase("is")) bMatch = sText.equals(as[2].toLowerCase());
				else bMatch = sText.indexOf(as[2].toLowerCase()) > -1;
			}
			if (bMatch && !vHits.contains(r)) vHits.add(r);
		}
		vFound = vHits;
		return vFound.size();
	}
}
