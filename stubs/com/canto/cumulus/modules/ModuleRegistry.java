// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus.modules;

import com.canto.cumulus.CumulusSession;

/** The licence server: it refuses every licence. */
public class ModuleRegistry {
	private static ModuleRegistry registry = new ModuleRegistry();

	public static ModuleRegistry getInstance() {
		return registry;
	}

	public boolean allocateModuleLicense(CumulusSession session, int iModule) {
		return false;
	}

	/** Nothing was allocated, so there is nothing to release. */
	public void releaseModuleLicense(CumulusSession session, int iModule) {
	}
}
