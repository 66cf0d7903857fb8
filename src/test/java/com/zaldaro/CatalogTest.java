/*
 * Sends "#"-separated instruction strings to the plug-in's executeScriptingCommand and checks both
 * the answer text and the host's window list afterwards. Each test begins with no windows open and
 * a fresh plug-in, so window indexes such as 0 and 1 always refer to windows the test itself
 * opened, in the order it opened them. Catalog files are written into the JUnit temporary folder
 * through Support. Answers are plain strings: "OK", counts and names as text, or an error text
 * that begins with "ERROR".
 */
package com.zaldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.canto.cumulus.ui.Application;
import com.canto.cumulus.ui.RecordCollection;
import com.canto.cumulus.ui.RecordCollections;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Catalog, window, find, server and menu instructions. */
public class CatalogTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Replaced before every test, so no plug-in state carries over between tests.
	 */
	QuickScriptejp ejp;
	/**
	 * Fetched once when JUnit creates the test instance; the tests read window counts and catalogs
	 * through it after each instruction.
	 */
	RecordCollections rcs = Application.getInstance().getRecordCollections();

	@Before
	public void setUp() throws Exception {
		// Closing windows first makes window index 0 the first window this test opens.
		Support.closeWindows();
		ejp = Support.plugin();
	}

	/**
	 * Opens "demo" in the root folder and "other" in a new subfolder, so window 0 holds demo and
	 * window 1 holds other; the counting and naming tests depend on that order.
	 */
	void twoWindows() throws Exception {
		Support.openCatalog(tmp.getRoot(), "demo");
		Support.openCatalog(tmp.newFolder(), "other");
	}

	@Test
	public void openCatalogCollectionAndAMissingFile() throws Exception {
		// A missing catalog file gives an error text instead of an exception.
		assertTrue(ejp.executeScriptingCommand("openCatalogCollection#" + tmp.getRoot() + "/none.txt").startsWith("ERROR:CatalogFile not found"));
		File f = Support.writeCatalog(tmp.getRoot(), "demo");
		// Opening the written file answers "OK" and leaves its window current, which the next line
		// reads.
		assertEquals("OK", ejp.executeScriptingCommand("openCatalogCollection#" + f.getPath()));
		assertEquals("demo", Application.getInstance().getCurrentRecordCollection().getMultiCatalogCollection().getCatalog(0).getName());
	}

	@Test
	public void closeCatalogCollectionClosesItsWindow() throws Exception {
		Support.openCatalog(tmp.getRoot(), "demo");
		assertEquals("OK", ejp.executeScriptingCommand("closeCatalogCollection#demo"));
		assertEquals(0, rcs.countRecordCollections());
	}

	@Test
	public void closeAllCatalogCollectionsOfOneWindow() throws Exception {
		twoWindows();
		// The argument is a window index: closing window 0 leaves one window, and the survivor,
		// "other", moves to index 0.
		assertEquals("OK", ejp.executeScriptingCommand("closeAllCatalogCollections#0"));
		assertEquals(1, rcs.countRecordCollections());
		assertEquals("other", rcs.getRecordCollection(0).getMultiCatalogCollection().getCatalog(0).getName());
	}

	@Test
	public void closeAllRecordCollectionsClosesEveryWindow() throws Exception {
		twoWindows();
		assertEquals("OK", ejp.executeScriptingCommand("closeAllRecordCollections"));
		assertEquals(0, rcs.countRecordCollections());
	}

	@Test
	public void countWindowsAndCatalogs() throws Exception {
		twoWindows();
		// Counts come back as decimal text; windows 0 and 1 each hold exactly one catalog.
		assertEquals("2", ejp.executeScriptingCommand("countRecordCollections"));
		assertEquals("1", ejp.executeScriptingCommand("countCatalogsInRecordCollection#1"));
		assertEquals("1", ejp.executeScriptingCommand("countCatalogCollections#0"));
	}

	@Test
	public void getCatalogNameByIndexAndByID() throws Exception {
		twoWindows();
		// A single index answers "demo", while the pair "1;0" answers the catalog of the second
		// window.
		assertEquals("demo", ejp.executeScriptingCommand("getCatalogName#0"));
		assertEquals("other", ejp.executeScriptingCommand("getCatalogName#1;0"));
		// The ID is read from the host, so the test does not depend on how IDs are numbered.
		int iID = rcs.getRecordCollection(1).getMultiCatalogCollection().getCatalog(0).getID();
		assertEquals("other", ejp.executeScriptingCommand("getCatalogNameByID#1;" + iID));
	}

	@Test
	public void openServerCatalogCollectionFromTheServersFolder() throws Exception {
		File fServer = tmp.newFolder("server");
		Support.writeCatalog(fServer, "Pictures");
		// The property sets the folder for the server name TestServer. The expected answers show
		// that an unknown server or an unknown catalog gives ERROR, and that catalog names match
		// regardless of case, since "pictures" opens "Pictures".
		System.setProperty("cumulus.server.TestServer", fServer.getPath());
		assertTrue(ejp.executeScriptingCommand("openServerCatalogCollection#NoServer#u#p#Pictures").startsWith("ERROR"));
		assertTrue(ejp.executeScriptingCommand("openServerCatalogCollection#TestServer#u#p#Nothing").startsWith("ERROR"));
		assertEquals("OK", ejp.executeScriptingCommand("openServerCatalogCollection#TestServer#u#p#pictures"));
		assertEquals(1, rcs.countRecordCollections());
		assertEquals("Pictures", rcs.getRecordCollection(0).getMultiCatalogCollection().getCatalog(0).getName());
	}

	@Test
	public void connectToServerThroughTheStandInServer() throws Exception {
		System.setProperty("cumulus.server.TestServer", tmp.getRoot().getPath());
		// connectToServer is called on ScriptCumulus directly, after the test's plug-in is placed
		// in myejp.
		ScriptCumulus sc = new ScriptCumulus();
		sc.myejp = ejp;
		assertEquals("OK", sc.connectToServer("serial", "TestServer", "u", "p"));
		assertTrue(sc.connectToServer("serial", "NoServer", "u", "p").startsWith("ERROR"));
	}

	@Test
	public void findNewNarrowExtendAndFindAll() throws Exception {
		RecordCollection rc = Support.openCatalog(tmp.getRoot(), "demo");
		Support.catalogImage(rc, tmp.getRoot(), "apple.png", 4, 4);
		Support.catalogImage(rc, tmp.getRoot(), "banana.png", 4, 4);
		Support.catalogImage(rc, tmp.getRoot(), "cherry.png", 4, 4);
		// %TAB% separates field, operator and value. "contains A" matches apple and banana but not
		// cherry, so matching ignores case: 2. "narrow" keeps the apple record, the only one
		// containing "pp": 1. "extend" adds cherry, giving 2. findAll then brings back all 3
		// records.
		assertEquals("2", ejp.executeScriptingCommand("find#Record Name%TAB%contains%TAB%A#new"));
		assertEquals("1", ejp.executeScriptingCommand("find#Record Name%TAB%contains%TAB%pp#narrow"));
		assertEquals("2", ejp.executeScriptingCommand("find#Record Name%TAB%is%TAB%Cherry.png#extend"));
		assertEquals("OK", ejp.executeScriptingCommand("findAll"));
		assertEquals(3, rc.getMultiCatalogCollection().countRecords());
	}

	@Test
	public void getMenuItemsWithAndWithoutPrefix() throws Exception {
		String s = ejp.executeScriptingCommand("getMenuItems");
		// The full listing has one "Name:Menu-Item-ID:" entry for each host item.
		assertTrue(s, s.contains("Name:Edit-SelectAll-ID:"));
		assertTrue(s, s.contains("Name:Edit-Preferences...-ID:"));
		// The prefix "edit-s" is matched regardless of case: SelectAll is kept and Preferences is
		// dropped. Each entry ends with CR LF.
		s = ejp.executeScriptingCommand("getMenuItems#edit-s");
		assertTrue(s, s.startsWith("Name:Edit-SelectAll-ID:"));
		assertTrue(s, s.endsWith("[65][108][108]\r\n"));
		assertFalse(s, s.contains("Preferences"));
	}

	@Test
	public void doMenuItemByNameAndByID() throws Exception {
		// An unknown item name gives an error text, not an exception.
		assertTrue(ejp.executeScriptingCommand("doMenuItem#Edit-Nothing").startsWith("ERROR:MenuItem not found"));
		String s = ejp.executeScriptingCommand("getMenuItems#Edit-SelectAll");
		// The numeric ID lies between "-ID:" and "-ASCI:" in the entry.
		String sID = s.substring(s.indexOf("-ID:") + 4, s.indexOf("-ASCI:"));
		RecordCollection rc = Support.openCatalog(tmp.getRoot(), "demo");
		Support.catalogImage(rc, tmp.getRoot(), "a.png", 4, 4);
		Support.catalogImage(rc, tmp.getRoot(), "b.png", 4, 4);
		// This instruction answers a lowercase "ok". Select All selects both records of demo.
		assertEquals("ok", ejp.executeScriptingCommand("doMenuItem#Edit-SelectAll"));
		assertEquals("2", ejp.executeScriptingCommand("countRecords#sel"));
		// c.png is catalogued into the new window. Running the item by its ID then acts on that
		// window, whose single record becomes selected.
		rc = Support.openCatalog(tmp.newFolder(), "other");
		Support.catalogImage(rc, tmp.getRoot(), "c.png", 4, 4);
		assertEquals("ok", ejp.executeScriptingCommand("doMenuItem#id" + sID));
		assertEquals(1, rc.getSelectedRecords().getMultiCatalogCollection().countRecords());
	}
}
