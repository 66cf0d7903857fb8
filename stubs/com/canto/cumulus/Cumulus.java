// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

public class Cumulus {
	public static CumulusSession newSession() {
		return new CumulusSession();
	}
}
