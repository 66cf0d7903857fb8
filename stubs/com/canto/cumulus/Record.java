// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

/** A record of a catalog and the asset file it points at. */
public class Record {
	Catalog catalog;
	int iID;
	Fields fields;
	ArrayList<Category> vCategories = new ArrayList<Category>();
	File fAsset;

	Record(Catalog c, File f) {
		catalog = c;
		iID = c.iNextRecordID++;
		fields = new Fields(c.recordLayout.definitions);
		fields.getFieldByID(GUID.UID_REC_ASSET_NAME).setValue(f.getName());
		fAsset = f;
	}

	public int getID() {
		return iID;
	}

	public CatalogCollection getCatalogCollection() {
		return catalog.collection;
	}

	public Fields getFields() {
		return fields;
	}

	/** The record's own categories. */
	public Categories getCategories() {
		return new Categories(catalog, null, this, false);
	}

	/** The data lives in memory, so there is nothing to write. */
	public void save() {
	}

	private File getAssetFile() throws FileNotFoundException {
		if (!fAsset.isFile()) throw new FileNotFoundException("asset file is gone: " + fAsset);
		return fAsset;
	}

	/** Re-reads the thumbnail from the asset file: at most 128 pixels on its longer side. */
	public void update(boolean bForce) throws IOException {
		Field cuThumbnail = fields.getFieldByID(GUID.UID_REC_THUMBNAIL);
		File f = getAssetFile();
		BufferedImage img = null;
		try {
			img = ImageIO.read(f);
		} catch (IOException e) {
			img = null;
		}
		if (img == null) cuThumbnail.clearValue();
		else cuThumbnail.setValue(Pixmap.toJPEG(img, Math.min(128, Math.max(img.getWidth(), img.getHeight()))));
	}

	/** The handling set's name is taken and not used. */
	public void update(boolean bForce, String sAssetHandlingSet) throws IOException {
		update(bForce);
	}

	public void updateAssetReference() throws IOException {
		getAssetFile();
	}

	/** Removes the record from its catalog and every window, and the asset file too when bAlsoFile. */
	public void deleteRecord(boolean bAlsoFile) throws IOException {
		catalog.vRecords.remove(this);
		MultiCatalogCollection.forget(this);
		if (bAlsoFile) Files.deleteIfExists(fAsset.toPath());
	}

	public AssetReference getAssetReference() {
		return new AssetReference(fAsset);
	}

	public void setAssetReference(File f) {
		fAsset = f.getAbsoluteFile();
	}

	public void copyAssetTo(File fFolder) throws IOException {
		Files.copy(getAssetFile().toPath(), new File(fFolder, fAsset.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Moves the asset file into the folder, which must exist, and keeps the reference. */
	public void moveAssetTo(File fFolder) throws IOException {
		File fTo = new File(fFolder, fAsset.getName()).getAbsoluteFile();
		Files.move(getAssetFile().toPath(), fTo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		fAsset = fTo;
	}

	/**
	 * Writes folder/<asset name without extension>.<format in lower case>. sParams holds
	 * "Key=Value" words: Format is an ImageIO format name (default JPEG), JPEGQuality 0..10.
	 * Every converter converts this way.
	 */
	public void convertAsset(File fFolder, String sParams, GUID converter) throws IOException {
		String sFormat = "JPEG";
		float fQuality = 0.75f;
		StringTokenizer st = new StringTokenizer(sParams, " ");
		while (st.hasMoreTokens()) {
			String s = st.nextToken();
			int k = s.indexOf('=');
			if (k < 0) continue;
			if (s.substring(0, k).equalsIgnoreCase("Format")) sFormat = s.substring(k + 1);
			if (s.substring(0, k).equalsIgnoreCase("JPEGQuality")) fQuality = Float.parseFloat(s.substring(k + 1)) / 10;
		}
		BufferedImage img = ImageIO.read(getAssetFile());
		if (img == null) throw new IOException("asset is no image: " + fAsset);
		File fOut = new File(fFolder, Catalog.baseName(fAsset) + "." + sFormat.toLowerCase());
		OutputStream out = new FileOutputStream(fOut);
		try {
			if (sFormat.equalsIgnoreCase("JPEG") || sFormat.equalsIgnoreCase("JPG")) {
				JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
				JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(img);
				param.setQuality(fQuality, false);
				encoder.setJPEGEncodeParam(param);
				encoder.encode(img);
			} else if (!ImageIO.write(img, sFormat, out)) {
				throw new IOException("no writer for format " + sFormat);
			}
		} finally {
			out.close();
		}
	}
}
