// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus.ejp;

import com.canto.cumulus.modules.ejpregistries.EJPPreferencePanel;

public abstract class DefaultEJPPreferencePanel implements EJPPreferencePanel {
	protected EJP ejp;

	public DefaultEJPPreferencePanel(EJP ejp) {
		this.ejp = ejp;
	}
}
