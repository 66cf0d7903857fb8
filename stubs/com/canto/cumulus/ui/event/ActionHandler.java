// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus.ui.event;

import java.awt.event.ActionEvent;

public interface ActionHandler {
	void handleAction(ActionEvent e);
}
