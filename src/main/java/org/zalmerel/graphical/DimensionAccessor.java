package org.zalmerel.graphical;

/**
 * Provides a width and a height.
 */
public interface DimensionAccessor {

	/** Returns the width. */
	int getWidth();

	/** Returns the height. */
	int getHeight();
}
