package org.zalmerel.graphical;

/**
 * Provides an x and a y position.
 */
public interface PositionAccessor {

	/** Returns the x position. */
	int getPositionX();

	/** Returns the y position. */
	int getPositionY();
}
