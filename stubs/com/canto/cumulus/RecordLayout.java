// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

public class RecordLayout {
	FieldDefinitions definitions = new FieldDefinitions();

	public FieldDefinitions getFieldDefinitions() {
		return definitions;
	}
}
