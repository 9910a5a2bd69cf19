package org.zalmerel.graphical;

/**
 * Provides a viewport's width and height in fields.
 */
public interface ViewportDimensionAccessor {

	/** Returns the viewport width. */
	int getViewportWidth();

	/** Returns the viewport height. */
	int getViewportHeight();
}
