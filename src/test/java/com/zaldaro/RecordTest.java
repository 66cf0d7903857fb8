/*
 * Checks the record and field instructions on the catalog "demo", which holds a.png (300×200,
 * record ID 1) and b.png (100×50, record ID 2), catalogued through the host. Records are addressed
 * by index in the window, by "id" plus the record ID, by "sel" plus a selection index, or as
 * "all". Effects are checked on disk, through the host's record objects, or by calling
 * ScriptCumulus directly. Thumbnail widths are decoded from the thumbnail field to show that an
 * image was read again.
 */
package com.zaldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.canto.cumulus.GUID;
import com.canto.cumulus.Pixmap;
import com.canto.cumulus.Record;
import com.canto.cumulus.ui.RecordCollection;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Record and field instructions, on two images catalogued through the host. */
public class RecordTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	RecordCollection rc;
	File fA;
	File fB;
	QuickScriptejp ejp;

	@Before
	public void setUp() throws Exception {
		Support.closeWindows();
		rc = Support.openCatalog(tmp.getRoot(), "demo");
		fA = Support.catalogImage(rc, tmp.getRoot(), "a.png", 300, 200);
		fB = Support.catalogImage(rc, tmp.getRoot(), "b.png", 100, 50);
		ejp = Support.plugin();
	}

	/**
	 * Returns the record at this index in the window's collection, in the same order the
	 * instructions use.
	 */
	Record record(int i) {
		return rc.getMultiCatalogCollection().getRecord(i);
	}

	/**
	 * Decodes the record's thumbnail field bytes into a Pixmap and returns its width.
	 */
	static int thumbnailWidth(Record r) throws Exception {
		return new Pixmap((byte[]) r.getFields().getFieldByID(GUID.UID_REC_THUMBNAIL).getValue()).getWidth();
	}

	/**
	 * Builds a path in the temporary folder without creating anything there.
	 */
	String path(String sName) {
		return new File(tmp.getRoot(), sName).getPath();
	}

	@Test
	public void catalogFileAnswersTheRecordIDAndTheSameIDForAFileAlreadyThere() throws Exception {
		File fC = Support.image(tmp.getRoot(), "c.png", 20, 20);
		// "?" picks the catalog, and the new file gets ID 3. Cataloguing the same file again with
		// "0;demo" and an extra "Standard" argument answers the same ID and adds no record.
		assertEquals("id3", ejp.executeScriptingCommand("catalogFile#?#" + fC.getPath() + "#5"));
		assertEquals("id3", ejp.executeScriptingCommand("catalogFile#0;demo#" + fC.getPath() + "#5#Standard"));
		assertEquals(3, rc.getMultiCatalogCollection().countRecords());
	}

	@Test
	public void countRecordsOfTheWindowAndOfTheSelection() throws Exception {
		assertEquals("2", ejp.executeScriptingCommand("countRecords#0"));
		Support.hostItem("Edit", "Select All");
		assertEquals("2", ejp.executeScriptingCommand("countRecords#sel"));
	}

	@Test
	public void setFieldValueThenGetFieldValue() throws Exception {
		// "?" picks the catalog and "id2" picks the record. %TAB% becomes a real tab, and the
		// value is read back through index 1, which is the same record.
		assertEquals("OK", ejp.executeScriptingCommand("setFieldValue#?#id2#Notes#one%TAB%two#false"));
		assertEquals("one\ttwo", ejp.executeScriptingCommand("getFieldValue#demo#1#Notes"));
	}

	@Test
	public void updateRecordRereadsTheThumbnailForEachWayOfNamingRecords() throws Exception {
		// Each step rewrites a.png or b.png with a width not used before, so a matching thumbnail
		// width proves that step read the file again. The steps use index 0, "id1" with an extra
		// "MySet" argument, "sel0", "all" (both records get 41 and 42), and "sel" for the whole
		// selection (b gets 22).
		Support.image(tmp.getRoot(), "a.png", 61, 10);
		assertEquals("OK", ejp.executeScriptingCommand("updateRecord#demo#0#true"));
		assertEquals(61, thumbnailWidth(record(0)));
		Support.image(tmp.getRoot(), "a.png", 31, 10);
		assertEquals("OK", ejp.executeScriptingCommand("updateRecord#demo#id1#false#MySet"));
		assertEquals(31, thumbnailWidth(record(0)));
		Support.hostItem("Edit", "Select All");
		Support.image(tmp.getRoot(), "a.png", 51, 10);
		assertEquals("OK", ejp.executeScriptingCommand("updateRecord#demo#sel0#true"));
		assertEquals(51, thumbnailWidth(record(0)));
		Support.image(tmp.getRoot(), "a.png", 41, 10);
		Support.image(tmp.getRoot(), "b.png", 42, 10);
		assertEquals("OK", ejp.executeScriptingCommand("updateRecord#demo#all#true"));
		assertEquals(41, thumbnailWidth(record(0)));
		assertEquals(42, thumbnailWidth(record(1)));
		Support.image(tmp.getRoot(), "b.png", 22, 10);
		assertEquals("OK", ejp.executeScriptingCommand("updateRecord#demo#sel#true"));
		assertEquals(22, thumbnailWidth(record(1)));
	}

	@Test
	public void updateAssetReferenceAnswersErrorOnceTheFileIsGone() throws Exception {
		// The answer is OK while b.png exists; once the file is deleted the same instruction gives
		// ERROR.
		assertEquals("OK", ejp.executeScriptingCommand("updateAssetReference#demo#0"));
		assertTrue(fB.delete());
		assertTrue(ejp.executeScriptingCommand("updateAssetReference#demo#id2").startsWith("ERROR"));
	}

	@Test
	public void deleteRecordWithTrueDeletesTheFileToo() throws Exception {
		// "true" also deletes a.png from disk. Both the window and the catalog then hold one
		// record.
		assertEquals("OK", ejp.executeScriptingCommand("deleteRecord#demo#id1#true"));
		assertFalse(fA.exists());
		assertEquals(1, rc.getMultiCatalogCollection().countRecords());
		assertEquals(1, rc.getMultiCatalogCollection().getCatalogCollection(0).getRecords().countRecords());
	}

	@Test
	public void copyToAndMoveTo() throws Exception {
		// The "copies" folder does not exist beforehand. The copy leaves a.png in place, while the
		// move takes b.png away and the record's reference follows it to the new folder.
		assertEquals("OK", ejp.executeScriptingCommand("copyTo#demo#0#" + path("copies")));
		assertTrue(new File(tmp.getRoot(), "copies/a.png").exists());
		assertTrue(fA.exists());
		File fMoved = tmp.newFolder("moved");
		assertEquals("OK", ejp.executeScriptingCommand("moveTo#demo#1#" + fMoved.getPath()));
		assertFalse(fB.exists());
		File fB2 = new File(fMoved, "b.png");
		assertTrue(fB2.exists());
		assertEquals(fB2.getAbsolutePath(), new ScriptCumulus().getAssetReference(record(1), "unix"));
	}

	@Test
	public void convertToPixelAndToHeliosWriteTheConvertedFile() throws Exception {
		// Both conversions keep the full pixel width: PNG output for a.png, and TIFF output named
		// b.tiff.
		assertEquals("OK", ejp.executeScriptingCommand("convertToPixel#demo#0#Format=PNG#" + path("out")));
		BufferedImage bi = ImageIO.read(new File(tmp.getRoot(), "out/a.png"));
		assertEquals(300, bi.getWidth());
		assertEquals("OK", ejp.executeScriptingCommand("convertToHelios#demo#id2#Format=TIFF#" + path("out")));
		assertEquals(100, ImageIO.read(new File(tmp.getRoot(), "out/b.tiff")).getWidth());
	}

	@Test
	public void getThumbnailAsFileWritesAJpegOfTheSize() throws Exception {
		// Size 0 gives 128×85 for the 300×200 image (128×200/300 = 85.3). Size 64 gives 64×42
		// (64×200/300 = 42.7). The height is truncated in both cases. The instruction name is
		// spelled "getThumbnailasFile".
		assertEquals("OK", ejp.executeScriptingCommand("getThumbnailasFile#demo#0#0#" + path("t0.jpg")));
		assertJpeg(path("t0.jpg"), 128, 85);
		assertEquals("OK", ejp.executeScriptingCommand("getThumbnailasFile#demo#0#64#" + path("t64.jpg")));
		assertJpeg(path("t64.jpg"), 64, 42);
	}

	/**
	 * Checks for the JPEG start-of-image bytes 0xFF 0xD8, then the decoded size.
	 */
	static void assertJpeg(String sFile, int iW, int iH) throws Exception {
		FileInputStream in = new FileInputStream(sFile);
		assertEquals(0xFF, in.read());
		assertEquals(0xD8, in.read());
		in.close();
		BufferedImage bi = ImageIO.read(new File(sFile));
		assertEquals(iW, bi.getWidth());
		assertEquals(iH, bi.getHeight());
	}

	@Test
	public void getAssetReferenceParts() throws Exception {
		// "unix" answers the absolute path and "url" the file URI; "win" gives an error text.
		assertEquals(fA.getAbsolutePath(), ejp.executeScriptingCommand("getAssetReference#demo#0#unix"));
		assertEquals(fA.toURI().toString(), ejp.executeScriptingCommand("getAssetReference#demo#0#url"));
		assertTrue(ejp.executeScriptingCommand("getAssetReference#demo#0#win").startsWith("ERROR getAssetreference"));
	}

	@Test
	public void setAssetReferencePointsTheRecordAtTheNewFile() throws Exception {
		File fC = Support.image(tmp.getRoot(), "c.png", 70, 10);
		// A thumbnail width of 70 shows that the record now points at c.png and was read again.
		assertEquals("OK", ejp.executeScriptingCommand("setAssetReference#demo#0#" + fC.getPath()));
		assertEquals(fC.getAbsolutePath(), new ScriptCumulus().getAssetReference(record(0), "unix"));
		assertEquals(70, thumbnailWidth(record(0)));
	}

	@Test
	public void aRecordNumberPastTheFoundRecordsAnswersError() throws Exception {
		// Index 5 lies past the two records, so the answer is an error text.
		assertTrue(ejp.executeScriptingCommand("getFieldValue#demo#5#Notes").startsWith("ERROR"));
	}

	@Test
	public void setFieldValueForEachFieldType() throws Exception {
		ScriptCumulus sc = new ScriptCumulus();
		Record r = record(0);
		// "false" replaces the value and "true" appends to it, so "ab" then "cd" gives "abcd";
		// "NULL" empties the field. For Flag, only "TRUE" gives true, so "yes" gives false. "4x2"
		// is refused for Count. The date is 20000 days after the epoch, formatted and parsed with
		// the default DateFormat so both sides lose the same precision. "done" reuses the existing
		// "Done" entry, and the list keeps one string. Binary, picture and audio fields answer
		// ERROR with their type.
		assertEquals("OK", sc.setFieldValue(r, "Notes", "ab", false));
		assertEquals("OK", sc.setFieldValue(r, "Notes", "cd", true));
		assertEquals("abcd", sc.getFieldValue(r, "Notes"));
		assertEquals("OK", sc.setFieldValue(r, "Notes", "NULL", false));
		assertEquals("", sc.getFieldValue(r, "Notes"));
		sc.setFieldValue(r, "Flag", "TRUE", false);
		assertEquals("true", sc.getFieldValue(r, "Flag"));
		sc.setFieldValue(r, "Flag", "yes", false);
		assertEquals("false", sc.getFieldValue(r, "Flag"));
		sc.setFieldValue(r, "Count", "42", false);
		assertEquals("42", sc.getFieldValue(r, "Count"));
		assertTrue(sc.setFieldValue(r, "Count", "4x2", false).startsWith("ERROR"));
		sc.setFieldValue(r, "Price", "2.5", false);
		assertEquals("2.5", sc.getFieldValue(r, "Price"));
		String sDate = DateFormat.getInstance().format(new Date(86400000L * 20000));
		sc.setFieldValue(r, "Shot", sDate, false);
		assertEquals(DateFormat.getInstance().parse(sDate).toString(), sc.getFieldValue(r, "Shot"));
		assertEquals("OK", sc.setFieldValue(r, "Status", "Done", false));
		assertEquals("OK", sc.setFieldValue(record(1), "Status", "done", false));
		assertEquals("Done", sc.getFieldValue(record(1), "Status"));
		assertEquals(1, r.getCatalogCollection().getCatalog().getRecordLayout().getFieldDefinitions().getFieldDefinition("Status").getStringEnumList().countStrings());
		assertEquals("ERROR:FieldTypeBinary", sc.setFieldValue(r, "Data", "x", false));
		assertEquals("ERROR:FieldTypePicture", sc.setFieldValue(r, "Photo", "x", false));
		assertEquals("ERROR:FieldTypeAudio", sc.setFieldValue(r, "Voice", "x", false));
	}

	@Test
	public void getFieldValuePseudoNames() throws Exception {
		ScriptCumulus sc = new ScriptCumulus();
		// The pseudo names answer the catalog name and, for this record, its ID 2 twice.
		assertEquals("demo", sc.getFieldValue(record(1), "catalogname"));
		assertEquals("2", sc.getFieldValue(record(1), "recordid"));
		assertEquals("2", sc.getFieldValue(record(1), "colid"));
	}

	@Test
	public void setAssetReferenceToAMissingFileAnswersFileNotFound() throws Exception {
		// A missing file gives "ERROR:File not found" and leaves the reference at a.png.
		assertEquals("ERROR:File not found", new ScriptCumulus().setAssetReference(record(0), path("none.png"), ""));
		assertEquals(fA.getAbsolutePath(), new ScriptCumulus().getAssetReference(record(0), "unix"));
	}
}
