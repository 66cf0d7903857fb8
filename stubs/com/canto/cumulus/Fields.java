// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

import java.util.ArrayList;

public class Fields {
	ArrayList<Field> vFields = new ArrayList<Field>();

	Fields(FieldDefinitions defs) {
		for (int i = 0; i < defs.vDefinitions.size(); i++) vFields.add(new Field(defs.vDefinitions.get(i)));
	}

	public Field getField(String sName) {
		for (int i = 0; i < vFields.size(); i++) {
			if (vFields.get(i).definition.sName.equals(sName)) return vFields.get(i);
		}
		throw new IllegalArgumentException("unknown field " + sName);
	}

	public Field getFieldByID(GUID guid) {
		for (int i = 0; i < vFields.size(); i++) {
			if (guid.equals(vFields.get(i).definition.guid)) return vFields.get(i);
		}
		throw new IllegalArgumentException("no field with that GUID");
	}
}
