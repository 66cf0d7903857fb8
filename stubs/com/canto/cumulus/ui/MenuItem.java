// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus.ui;

import com.canto.cumulus.ui.event.ActionHandler;

/** A menu item; each gets its own command number when made. */
public class MenuItem {
	private static int iNextCommand = 1;

	String sName;
	int iCommand;
	ActionHandler handler;
	String sActionCommand;

	public MenuItem(String sName) {
		this.sName = sName;
		synchronized (MenuItem.class) {
			iCommand = iNextCommand++;
		}
	}

	public String getName() {
		return sName;
	}

	/** The host's menus here have no submenus. */
	public boolean hasSubMenu() {
		return getSubMenu() != null;
	}

	public Menu getSubMenu() {
		return null;
	}

	public int getCommand() {
		return iCommand;
	}

	public ActionHandler getActionHandler() {
		return handler;
	}

	public void setActionHandler(ActionHandler h) {
		handler = h;
	}

	public String getActionCommand() {
		return sActionCommand;
	}

	public void setActionCommand(String s) {
		sActionCommand = s;
	}
}
