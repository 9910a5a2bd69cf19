package org.zalmerel.graphical;

/**
 * A banner of logical pixels showing an RGB pixmap that scrolls in eight
 * directions and fades pixel by pixel to another pixmap.
 */
public interface PixGridBannerPanel {

	/** Scrolls the pixmap north a pixel a step. */
	void moveNorth(int aSteps, int aStartDelayMillis, int aEndDelayMillis);

	/** Scrolls the pixmap north east a pixel a step. */
	void moveNorthEast(int aSteps, int aStartDelayMillis, int aEndDelayMillis);

	/** Scrolls the pixmap east a pixel a step. */
	void moveEast(int aSteps, int aStartDelayMillis, int aEndDelayMillis);

	/** Scrolls the pixmap south east a pixel a step. */
	void moveSouthEast(int aSteps, int aStartDelayMillis, int aEndDelayMillis);

	/** Scrolls the pixmap south a pixel a step. */
	void moveSouth(int aSteps, int aStartDelayMillis, int aEndDelayMillis);

	/** Scrolls the pixmap south west a pixel a step. */
	void moveSouthWest(int aSteps, int aStartDelayMillis, int aEndDelayMillis);

	/** Scrolls the pixmap west a pixel a step. */
	void moveWest(int aSteps, int aStartDelayMillis, int aEndDelayMillis);

	/** Scrolls the pixmap north west a pixel a step. */
	void moveNorthWest(int aSteps, int aStartDelayMillis, int aEndDelayMillis);

	/** Fades to the pixmap at the offset, painting every step width'th pixel in turn. */
	void stepFadeToPixmap(RgbPixmapBuilder aFadeToPixmap, int aOffsetX, int aOffsetY, int aStepWidth, int aPixelDelayMillis);

	/** Fades to the pixmap at the offset, painting each pixel with the given probability a pass. */
	void rndFadeToPixmap(RgbPixmapBuilder aFadeToPixmap, int aOffsetX, int aOffsetY, float aPixelProbability, int aPixelDelayMillis);
}
