// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

public class AssetReferencePart {
	String sDisplay;

	AssetReferencePart(String s) {
		sDisplay = s;
	}

	public String getDisplayString() {
		return sDisplay;
	}
}
