// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus.ui;

import java.util.ArrayList;

public class MenuBar {
	ArrayList<Menu> vMenus = new ArrayList<Menu>();

	public int countMenus() {
		return vMenus.size();
	}

	public Menu getMenu(int i) {
		return vMenus.get(i);
	}

	/** The menu of that name, or null when the bar has none. */
	public Menu getMenu(String sName) {
		for (int i = 0; i < vMenus.size(); i++) {
			if (vMenus.get(i).getName().equals(sName)) return vMenus.get(i);
		}
		return null;
	}

	public void addMenu(Menu m) {
		vMenus.add(m);
	}
}
