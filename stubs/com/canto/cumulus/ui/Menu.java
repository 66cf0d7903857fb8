// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus.ui;

import java.util.ArrayList;

public class Menu {
	String sName;
	ArrayList<MenuItem> vItems = new ArrayList<MenuItem>();

	public Menu(String sName) {
		this.sName = sName;
	}

	public String getName() {
		return sName;
	}

	public int countMenuItems() {
		return vItems.size();
	}

	public MenuItem getMenuItem(int i) {
		return vItems.get(i);
	}

	public void addMenuItem(MenuItem mi) {
		vItems.add(mi);
	}
}
