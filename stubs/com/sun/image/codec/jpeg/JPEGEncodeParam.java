// Stand-in for com.sun.image.codec.jpeg (see README), which left the JDK in Java 7: it hands on to ImageIO.
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {
	float fQuality = 0.75f;

	/** The quality is clamped to 0..1, the range ImageIO takes; baseline is taken and not used. */
	public void setQuality(float fQuality, boolean bForceBaseline) {
		this.fQuality = Math.max(0f, Math.min(1f, fQuality));
	}
}
