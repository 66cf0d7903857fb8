// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

import java.io.File;

public class ServerCatalogs {
	File fFolder;

	ServerCatalogs(File f) {
		fFolder = f;
	}

	/** The server's catalog file whose name without extension is sName, ignoring case. */
	public ServerCatalog getServerCatalog(String sName) {
		File[] af = fFolder.listFiles();
		for (int i = 0; af != null && i < af.length; i++) {
			if (af[i].isFile() && Catalog.baseName(af[i]).equalsIgnoreCase(sName)) return new ServerCatalog(af[i]);
		}
		throw new IllegalArgumentException("no catalog " + sName + " on the server");
	}
}
