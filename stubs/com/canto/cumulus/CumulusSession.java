// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

import java.io.File;

/**
 * A server is a folder on this machine holding catalog files, named by the system property
 * cumulus.server.<ServerName>. User and password are taken, not checked.
 */
public class CumulusSession {
	public Server connectToServer(String sSerial, boolean bReadWrite, String sServer, String sUser, String sPassword) {
		return connectToServer(bReadWrite, sServer, sUser, sPassword);
	}

	public Server connectToServer(boolean bReadWrite, String sServer, String sUser, String sPassword) {
		String sFolder = System.getProperty("cumulus.server." + sServer);
		if (sFolder == null) throw new IllegalArgumentException("unknown server " + sServer);
		return new Server(new File(sFolder));
	}
}
