// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

public class GUID {
	public static final GUID UID_REC_ASSET_NAME = new GUID("record.assetname");
	public static final GUID UID_REC_THUMBNAIL = new GUID("record.thumbnail");
	public static final GUID UID_CAT_NAME = new GUID("category.name");
	public static final GUID UID_AS_UNIX_FILE = new GUID("asset.unixfile");
	public static final GUID UID_AS_MAC_FILE = new GUID("asset.macfile");
	public static final GUID UID_AS_WIN_FILE = new GUID("asset.winfile");
	public static final GUID UID_AS_ZIP = new GUID("asset.zip");
	public static final GUID UID_AS_URL = new GUID("asset.url");
	public static final GUID UID_AS_PIXEL_CONVERTER = new GUID("converter.pixel");

	private String sGUID;

	public GUID(String s) {
		sGUID = s;
	}

	public boolean equals(Object o) {
		return (o instanceof GUID) && ((GUID) o).sGUID.equals(sGUID);
	}

	public int hashCode() {
		return sGUID.hashCode();
	}
}
