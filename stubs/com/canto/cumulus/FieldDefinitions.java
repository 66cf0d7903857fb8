// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

import java.util.ArrayList;

public class FieldDefinitions {
	ArrayList<FieldDefinition> vDefinitions = new ArrayList<FieldDefinition>();

	/** The definition of that name, or null when the layout has none. */
	public FieldDefinition getFieldDefinition(String sName) {
		for (int i = 0; i < vDefinitions.size(); i++) {
			if (vDefinitions.get(i).sName.equals(sName)) return vDefinitions.get(i);
		}
		return null;
	}
}
