package org.zalmerel.graphical;

/**
 * Provides an x and a y offset.
 */
public interface Offset {

	/** Returns the x offset. */
	int getOffsetX();

	/** Returns the y offset. */
	int getOffsetY();
}
