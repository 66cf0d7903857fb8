/*
 * Checks the category instructions against one catalog, "demo", which holds a single catalogued
 * image. A category tree is built either by sending instruction text or by calling ScriptCumulus
 * directly on the catalog collection. The results are then checked through the host's Categories
 * objects. Category IDs count up from 1 in creation order within the catalog, and the expected IDs
 * throughout depend on that numbering.
 */
package com.zaldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.canto.cumulus.CatalogCollection;
import com.canto.cumulus.Categories;
import com.canto.cumulus.Record;
import com.canto.cumulus.ui.RecordCollection;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Category instructions, on a catalog whose tree is made through ScriptCumulus. */
public class CategoryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	QuickScriptejp ejp;
	/**
	 * A separate ScriptCumulus instance builds categories and links records without going through
	 * command parsing.
	 */
	ScriptCumulus sc = new ScriptCumulus();
	/**
	 * Set in setUp from the first catalog of the window, together with record 0, before the
	 * plug-in is created.
	 */
	CatalogCollection cc;
	Record cuRecord;

	@Before
	public void setUp() throws Exception {
		Support.closeWindows();
		RecordCollection rc = Support.openCatalog(tmp.getRoot(), "demo");
		Support.catalogImage(rc, tmp.getRoot(), "a.png", 4, 4);
		cc = rc.getMultiCatalogCollection().getCatalogCollection(0);
		cuRecord = rc.getMultiCatalogCollection().getRecord(0);
		ejp = Support.plugin();
	}

	/** Top (ID 1) / Mid (2) / Leaf (3). */
	void tree() {
		// The answer is the ID of the last path level, as text.
		assertEquals("3", sc.newCategoryByPath(cc, "Top/Mid/Leaf", "/"));
	}

	@Test
	public void newCategoryByPathMakesEachLevelOnce() throws Exception {
		// Repeating the same path creates nothing: it still answers 3, and the count stays at 3.
		assertEquals("3", ejp.executeScriptingCommand("newCategoryByPath#demo#Top/Mid/Leaf#/"));
		assertEquals("3", ejp.executeScriptingCommand("newCategoryByPath#demo#Top/Mid/Leaf#/"));
		assertEquals(3, cc.getCategories().countCategories());
		assertEquals("Mid", cc.getCategories().getCategoryByID(3).getParentCategory().getName());
	}

	@Test
	public void getCategoryByPathAnswersTheID() throws Exception {
		tree();
		// The last argument is the separator, so "Top:Mid" is split on ":" and resolves to Mid, ID
		// 2.
		assertEquals("2", ejp.executeScriptingCommand("getCategoryByPath#demo#Top:Mid#:"));
	}

	@Test
	public void deleteCategoryByPathTakesTheSubtree() throws Exception {
		tree();
		// The record is linked to Leaf first, so the test can see that the delete also unlinks it.
		sc.setFieldValue(cuRecord, "Categories", "Top/Mid/Leaf", false);
		// Deleting Top/Mid removes Mid and Leaf, leaving only Top. A second delete answers "OK:not
		// found" rather than an error.
		assertEquals("OK:deleted", ejp.executeScriptingCommand("deleteCategoryByPath#demo#Top/Mid#/"));
		assertEquals(1, cc.getCategories().countCategories());
		assertEquals(0, cuRecord.getCategories().countCategories());
		assertEquals("OK:not found", ejp.executeScriptingCommand("deleteCategoryByPath#demo#Top/Mid#/"));
	}

	@Test
	public void setFieldValueCategoriesLinksTheLastLevel() throws Exception {
		// No tree exists yet, so the path levels are created, and only the last level, Leaf with
		// ID 3, is linked to the record.
		assertEquals("OK", ejp.executeScriptingCommand("setFieldValue#demo#0#Categories#Top/Mid/Leaf#false"));
		assertEquals(1, cuRecord.getCategories().countCategories());
		assertEquals(3, cuRecord.getCategories().getCategory(0).getID());
	}

	@Test
	public void theRecordsCategories() throws Exception {
		tree();
		sc.setFieldValue(cuRecord, "Categories", "Top/Mid/Leaf", false);
		// Arguments are the catalog name, then the record as an index or as "id" plus its ID, then
		// the category index. Index 1 is past the record's single category and gives an error
		// text. The pseudo field Categories answers the leaf name, while CategoriesPath answers
		// the path with a leading "/".
		assertEquals("1", ejp.executeScriptingCommand("countRecordCategories#demo#0"));
		assertEquals("demo", ejp.executeScriptingCommand("getRecordCatalogName#demo#0#0"));
		assertEquals("3", ejp.executeScriptingCommand("getRecordCategoryID#demo#id1#0"));
		assertEquals("Leaf", ejp.executeScriptingCommand("getRecordCategoryName#demo#0#0"));
		assertEquals("Top/Mid/Leaf", ejp.executeScriptingCommand("getRecordCategoryPath#demo#0#0"));
		assertTrue(ejp.executeScriptingCommand("getRecordCategoryPath#demo#0#1").startsWith("ERROR getRecordCategoryPath invalid index"));
		assertEquals("Leaf", ejp.executeScriptingCommand("getFieldValue#demo#0#Categories"));
		assertEquals("/Top/Mid/Leaf", ejp.executeScriptingCommand("getFieldValue#demo#0#CategoriesPath"));
	}

	@Test
	public void getCategoryNameByIndexIDAndSelection() throws Exception {
		tree();
		// Index 1 is Mid and "id3" is Leaf. After the host's Select All, "sel0" answers the first
		// selected category, Top.
		assertEquals("Mid", ejp.executeScriptingCommand("getCategoryName#demo#1"));
		assertEquals("Leaf", ejp.executeScriptingCommand("getCategoryName#demo#id3"));
		Support.hostItem("Edit", "Select All");
		assertEquals("Top", ejp.executeScriptingCommand("getCategoryName#demo#sel0"));
	}

	@Test
	public void getAndSetCategoryField() throws Exception {
		tree();
		// Top is renamed through its ID and read back by index 0. The value "null" empties the
		// name, and an unknown field name gives an error text.
		assertEquals("OK", ejp.executeScriptingCommand("setCategoryField#demo#id1#Category Name#Summit"));
		assertEquals("Summit", ejp.executeScriptingCommand("getCategoryField#demo#0#Category Name"));
		assertEquals("OK", ejp.executeScriptingCommand("setCategoryField#demo#id1#Category Name#null"));
		assertEquals("", cc.getCategories().getCategoryByID(1).getName());
		assertTrue(ejp.executeScriptingCommand("getCategoryField#demo#id1#Nope").startsWith("ERROR:CategoryField"));
	}

	@Test
	public void walkTheTree() throws Exception {
		tree();
		// The tree is now Top(1) with children Mid(2) and Other(4), Leaf(3) under Mid, and a
		// second root, Second(5). Root index 1 is therefore Second, child index 1 of Top is Other,
		// child index 2 does not exist, and Top's parent answers the text "null".
		sc.newCategoryByPath(cc, "Top/Other", "/");
		sc.newCategoryByPath(cc, "Second", "/");
		assertEquals("5", ejp.executeScriptingCommand("GetRootCategoryID#demo#1"));
		assertEquals("2", ejp.executeScriptingCommand("countRootCategories#demo"));
		assertEquals("4", ejp.executeScriptingCommand("GetChildCategoryID#demo#id1#1"));
		assertTrue(ejp.executeScriptingCommand("GetChildCategoryID#demo#id1#2").startsWith("ERROR"));
		assertEquals("2", ejp.executeScriptingCommand("countChildCategories#demo#0"));
		assertEquals("1", ejp.executeScriptingCommand("getParentCategoryID#demo#id2"));
		assertEquals("null", ejp.executeScriptingCommand("getParentCategoryID#demo#id1"));
		assertEquals("5", ejp.executeScriptingCommand("countCategories#demo"));
	}

	@Test
	public void pathRules() throws Exception {
		tree();
		// With an empty separator, "Top/Mid" still resolves to Mid (2), as it does with "/".
		assertEquals("2", sc.newCategoryByPath(cc, "Top/Mid", ""));
		// Leading, doubled and trailing separators are skipped, so the path still finds Leaf (3).
		assertEquals("3", sc.newCategoryByPath(cc, "/Top//Mid/Leaf/", "/"));
		assertEquals("OK:not found", sc.deleteCategoryByPath(cc, "Top/Nothing/Leaf", "/"));
		Categories cats = cc.getCategories();
		// None of the three calls above created a category.
		assertEquals(3, cats.countCategories());
	}
}
