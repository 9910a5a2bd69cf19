package org.zalmerel.graphical;

/**
 * The shapes a logical pixel is drawn in.
 */
public enum PixelShape {
	/**
	 * ELLIPSE is drawn as ovals; any other shape is drawn as rectangles.
	 */
	RECTANGLE, ELLIPSE
}
