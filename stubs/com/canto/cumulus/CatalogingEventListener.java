// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

public interface CatalogingEventListener {
	void assetAdded(String sAssetName, int iRecordID);

	void assetUpdated(String sAssetName, int iRecordID);

	void assetIgnored(String sAssetName);

	void assetFailed(String sAssetName, String sErrorMessage);
}
