// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

import java.util.ArrayList;

/** The entries of a list field; their IDs count from 1. */
public class StringEnumList {
	ArrayList<StringEnum> vEntries = new ArrayList<StringEnum>();

	public int countStrings() {
		return vEntries.size();
	}

	public StringEnum getString(int i) {
		return vEntries.get(i);
	}

	public StringEnum getStringByID(int iID) {
		for (int i = 0; i < vEntries.size(); i++) {
			if (vEntries.get(i).iID == iID) return vEntries.get(i);
		}
		throw new IllegalArgumentException("no list entry with ID " + iID);
	}

	public int addString(String s) {
		StringEnum e = new StringEnum(s, vEntries.size() + 1);
		vEntries.add(e);
		return e.iID;
	}
}
