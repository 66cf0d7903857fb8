/*
 * Runs the host's entry point, Application.run, with the plug-in's class name, feeding it script
 * lines on standard input and capturing what it prints. Other tests send instructions straight to
 * a plug-in: one catalogues an image into a freshly opened catalog, and one times the demo message
 * that comes before an instruction once a window is open.
 */
package com.zaldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.canto.cumulus.ui.Application;
import com.canto.cumulus.ui.Menu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The host's start, script calls through it, and the demo path. */
public class HostTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		Support.closeWindows();
	}

	/** Runs the host's start with these lines on standard input; returns what it printed. */
	static String start(String sInput) throws Exception {
		// The original streams are kept so that finally restores them even if run throws;
		// otherwise later tests would read from this buffer and print into it.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(sInput.getBytes("UTF-8")));
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			Application.run(new String[] { "com.zaldaro.QuickScriptejp" });
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return bytes.toString("UTF-8");
	}

	@Test
	public void startAddsQuickMenuAndRecordsHostItems() throws Exception {
		// After start, the last item of the Quick menu is named "QuickScript 6.6" and has the
		// plug-in as its handler.
		String s = start("getMenuItems#edit\n");
		assertTrue(s, s.contains("Name:Edit-SelectAll-ID:"));
		assertTrue(s, s.contains("Name:Edit-Preferences...-ID:"));
		Menu m = Application.getInstance().getMenuBar().getMenu("Quick");
		assertEquals("QuickScript 6.6", m.getMenuItem(m.countMenuItems() - 1).getName());
		assertTrue(m.getMenuItem(m.countMenuItems() - 1).getActionHandler() instanceof QuickScriptejp);
	}

	@Test
	public void scriptLinesAreAnsweredThroughTheStart() throws Exception {
		// Each input line is answered on its own line, in order. An unknown instruction is echoed
		// after "ERROR:unknown command-". CRs are removed so the line endings compare as "\n".
		assertEquals("QuickScript 6.6\nERROR:unknown command-noSuchThing#1\n", start("getVersion\nnoSuchThing#1\n").replace("\r", ""));
	}

	@Test
	public void openCatalogThenCatalogAFileAndReadItsName() throws Exception {
		File fCatalog = new File(tmp.getRoot(), "photos.txt");
		// The catalog file is empty, so no fields are declared.
		new java.io.FileWriter(fCatalog).close();
		File fImage = Support.image(tmp.getRoot(), "sunset.png", 40, 30);
		QuickScriptejp ejp = Support.plugin();
		assertEquals("OK", ejp.executeScriptingCommand("openCatalogCollection#" + fCatalog.getPath()));
		// catalogFile answers "id" followed by the new record's ID, which is 1 for the first
		// record.
		assertEquals("id1", ejp.executeScriptingCommand("catalogFile#photos#" + fImage.getPath() + "#5"));
		assertEquals("sunset.png", ejp.executeScriptingCommand("getFieldValue#photos#0#Record Name"));
	}

	@Test
	public void demoMessageAndWaitPrecedeEachInstructionOnceAWindowIsOpen() throws Exception {
		QuickScriptejp ejp = Support.plugin();
		assertEquals("QuickScript 6.6", ejp.executeScriptingCommand("getVersion"));
		// The counter is read after a call made with no window open. The next call, made with a
		// window open, must take at least 5000 ms and raise the count by exactly one.
		int iShown = Support.iDemoShown;
		Support.openCatalog(tmp.getRoot(), "demo");
		long lStart = System.currentTimeMillis();
		assertEquals("1", ejp.executeScriptingCommand("countRecordCollections"));
		assertTrue(System.currentTimeMillis() - lStart >= 5000);
		assertEquals(iShown + 1, Support.iDemoShown);
	}
}
