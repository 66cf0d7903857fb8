// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

import java.io.File;
import java.io.IOException;

public class ServerCatalog {
	File fFile;

	ServerCatalog(File f) {
		fFile = f;
	}

	public CatalogCollection open() throws IOException {
		return CatalogCollection.open(fFile);
	}
}
