// Stand-in for the host's API (see README), which no registry serves: written here from the plug-in's calls.
package com.canto.cumulus;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.sun.image.codec.jpeg.JPEGCodec;

/** A picture value decoded with ImageIO. */
public class Pixmap {
	BufferedImage image;

	public Pixmap(byte[] abData) throws IOException {
		image = ImageIO.read(new ByteArrayInputStream(abData));
		if (image == null) throw new IOException("the data is no image");
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	/** JPEG bytes of the picture, its longer side scaled to iSize. */
	public byte[] getAsJPEG(int iSize) throws IOException {
		return toJPEG(image, iSize);
	}

	static byte[] toJPEG(BufferedImage img, int iSize) throws IOException {
		int iW = img.getWidth();
		int iH = img.getHeight();
		if (iW >= iH) {
			iH = Math.max(1, iH * iSize / iW);
			iW = iSize;
		} else {
			iW = Math.max(1, iW * iSize / iH);
			iH = iSize;
		}
		BufferedImage bi = new BufferedImage(iW, iH, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, 0, 0, iW, iH, Color.WHITE, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JPEGCodec.createJPEGEncoder(out).encode(bi);
		return out.toByteArray();
	}
}
