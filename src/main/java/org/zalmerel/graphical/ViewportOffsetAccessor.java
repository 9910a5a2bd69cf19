package org.zalmerel.graphical;

/**
 * Provides a viewport's offset in fields.
 */
public interface ViewportOffsetAccessor {

	/** Returns the viewport offset x. */
	int getViewportOffsetX();

	/** Returns the viewport offset y. */
	int getViewportOffsetY();
}
