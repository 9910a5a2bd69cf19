package org.zalmerel.graphical;

/**
 * A rectangular pixmap of RGB pixels, each an int 0xRRGGBB.
 */
public class RgbPixmapBuilder {

	private final int _width;
	private final int _height;
	private final int[] _pixels;

	/** Creates a black pixmap of the given number of pixel columns and rows. */
	public RgbPixmapBuilder(int aWidth, int aHeight) {
		_width = aWidth;
		_height = aHeight;
		// Row by row: pixel (x, y) sits at y * width + x, so (2, 1) in a 3 x 2 pixmap is at 5.
		_pixels = new int[aWidth * aHeight];
	}

	/** Returns the number of pixel columns. */
	public int getWidth() {
		return _width;
	}

	/** Returns the number of pixel rows. */
	public int getHeight() {
		return _height;
	}

	/** Returns the RGB value 0xRRGGBB of the pixel at the position. */
	public int getPixelAt(int aPosX, int aPosY) {
		return _pixels[aPosY * _width + aPosX];
	}

	/** Sets the pixel at the position to the RGB value 0xRRGGBB. */
	public void setPixelAt(int aRgb, int aPosX, int aPosY) {
		_pixels[aPosY * _width + aPosX] = aRgb;
	}
}
