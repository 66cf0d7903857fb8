// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

public class StringEnum {
	String sString;
	int iID;

	StringEnum(String s, int iID) {
		sString = s;
		this.iID = iID;
	}

	public String getString() {
		return sString;
	}

	public int getID() {
		return iID;
	}
}
