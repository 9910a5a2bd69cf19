package org.zalmerel.graphical;

/**
 * Provides a grid field's width, height and the gap between fields.
 */
public interface FieldDimensionAccessor {

	/** Returns the field width. */
	int getFieldWidth();

	/** Returns the field height. */
	int getFieldHeight();

	/** Returns the gap between two fields. */
	int getFieldGap();
}
