// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus.modules.ejpregistries;

import com.canto.cumulus.Pack;

import javax.swing.JPanel;

/** A plug-in's page in the host's Preferences; savePreferences() runs on OK. */
public interface EJPPreferencePanel {
	JPanel getPanel(Pack prefs);

	void savePreferences();
}
