// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus.ui;

/** The open collection windows, read live, in opening order. */
public class RecordCollections {
	Application app;

	RecordCollections(Application app) {
		this.app = app;
	}

	public int countRecordCollections() {
		return app.openWindows().size();
	}

	public RecordCollection getRecordCollection(int i) {
		return app.openWindows().get(i);
	}
}
