// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

import java.io.File;

public class Server {
	File fFolder;

	Server(File f) {
		fFolder = f;
	}

	public ServerCatalogs getServerCatalogs() {
		return new ServerCatalogs(fFolder);
	}
}
