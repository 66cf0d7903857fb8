// Stand-in for com.sun.image.codec.jpeg (see README), which left the JDK in Java 7: it hands on to ImageIO.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class JPEGImageDecoder {
	InputStream in;

	JPEGImageDecoder(InputStream in) {
		this.in = in;
	}

	public BufferedImage decodeAsBufferedImage() throws IOException {
		BufferedImage bi = ImageIO.read(in);
		if (bi == null) throw new IOException("the data is no image");
		return bi;
	}
}
