// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

import java.io.File;

/** An asset catalogued here has a UNIX file part and a URL part; the mac, win and zip parts throw. */
public class AssetReference {
	File fAsset;

	AssetReference(File f) {
		fAsset = f;
	}

	public AssetReferencePart getPart(GUID guid) {
		if (guid.equals(GUID.UID_AS_UNIX_FILE)) return new AssetReferencePart(fAsset.getAbsolutePath());
		if (guid.equals(GUID.UID_AS_URL)) return new AssetReferencePart(fAsset.toURI().toString());
		throw new IllegalArgumentException("the asset reference has no such part");
	}
}
