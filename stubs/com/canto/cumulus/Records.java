// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

public class Records {
	Catalog catalog;

	Records(Catalog c) {
		catalog = c;
	}

	public int countRecords() {
		return catalog.vRecords.size();
	}

	public Record getRecordByID(int iID) {
		for (int i = 0; i < catalog.vRecords.size(); i++) {
			if (catalog.vRecords.get(i).iID == iID) return catalog.vRecords.get(i);
		}
		throw new IllegalArgumentException("no record with ID " + iID + " in " + catalog.sName);
	}
}
