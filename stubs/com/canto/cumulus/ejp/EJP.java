// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus.ejp;

import com.canto.cumulus.modules.ejpregistries.EJPPreferencePanel;

/** What the host calls on a plug-in. */
public interface EJP {
	void initialize(EJPContext context);

	EJPPreferencePanel getPreferencePanel();

	String executeScriptingCommand(String sCommand);
}
