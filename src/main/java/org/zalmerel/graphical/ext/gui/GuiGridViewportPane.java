/*
 * Fluent configuration for the grid viewport pane: every with... method hands its arguments to the
 * matching setter inherited from AbstractGuiGridViewportPane and then returns this. Calls can
 * therefore be chained, and each setter runs in the order the chain is written, so a later call
 * for the same property overrides an earlier one. Binding the superclass type parameter to this
 * class lets these overrides return GuiGridViewportPane rather than the abstract type.
 */
package org.zalmerel.graphical.ext.gui;

import org.zalmerel.graphical.DimensionAccessor;
import org.zalmerel.graphical.FieldDimensionAccessor;
import org.zalmerel.graphical.GridMode;
import org.zalmerel.graphical.MoveMode;
import org.zalmerel.graphical.Offset;
import org.zalmerel.graphical.PositionAccessor;
import org.zalmerel.graphical.ViewportDimensionAccessor;
import org.zalmerel.graphical.ViewportOffsetAccessor;

public class GuiGridViewportPane extends AbstractGuiGridViewportPane<GuiGridViewportPane> {

	// /////////////////////////////////////////////////////////////////////////
	// METHODS:
	// /////////////////////////////////////////////////////////////////////////

	@Override
	public GuiGridViewportPane withViewportOffsetX(int aOffsetX) {
		setViewportOffsetX(aOffsetX);
		return this;
	}

	@Override
	public GuiGridViewportPane withViewportOffsetY(int aOffsetY) {
		setViewportOffsetY(aOffsetY);
		return this;
	}

	@Override
	public GuiGridViewportPane withViewportOffset(int aOffsetX, int aOffsetY) {
		setViewportOffset(aOffsetX, aOffsetY);
		return this;
	}

	@Override
	public GuiGridViewportPane withViewportOffset(ViewportOffsetAccessor aOffset) {
		setViewportOffset(aOffset);
		return this;
	}

	@Override
	public GuiGridViewportPane withViewportOffset(Offset aOffset) {
		// The Offset overload reads X and Y and uses the two-int setter, so a null aOffset fails
		// here with a NullPointerException before any setter runs.
		setViewportOffset(aOffset.getOffsetX(), aOffset.getOffsetY());
		return this;
	}

	@Override
	public GuiGridViewportPane withViewportOffset(PositionAccessor aOffset) {
		setViewportOffset(aOffset);
		return this;
	}

	@Override
	public GuiGridViewportPane withViewportWidth(int aWidth) {
		setViewportWidth(aWidth);
		return this;
	}

	@Override
	public GuiGridViewportPane withViewportHeight(int aHeight) {
		setViewportHeight(aHeight);
		return this;
	}

	@Override
	public GuiGridViewportPane withViewportDimension(int aWidth, int aHeight) {
		setViewportDimension(aWidth, aHeight);
		return this;
	}

	@Override
	public GuiGridViewportPane withViewportDimension(ViewportDimensionAccessor aDimension) {
		setViewportDimension(aDimension);
		return this;
	}

	@Override
	public GuiGridViewportPane withViewportDimension(DimensionAccessor aDimension) {
		// The DimensionAccessor is unpacked into width and height for the two-int setter, so a
		// null argument throws before the viewport is changed.
		setViewportDimension(aDimension.getWidth(), aDimension.getHeight());
		return this;
	}

	@Override
	public GuiGridViewportPane withFieldWidth(int aWidth) {
		setFieldWidth(aWidth);
		return this;
	}

	@Override
	public GuiGridViewportPane withFieldHeight(int aHeight) {
		setFieldHeight(aHeight);
		return this;
	}

	@Override
	public GuiGridViewportPane withFieldDimension(int aWidth, int aHeight) {
		setFieldDimension(aWidth, aHeight);
		return this;
	}

	@Override
	public GuiGridViewportPane withFieldDimension(int aWidth, int aHeight, int aGap) {
		setFieldDimension(aWidth, aHeight, aGap);
		return this;
	}

	@Override
	public GuiGridViewportPane withFieldDimension(FieldDimensionAccessor aDimension) {
		setFieldDimension(aDimension);
		return this;
	}

	@Override
	public GuiGridViewportPane withFieldDimension(DimensionAccessor aDimension) {
		// Unpacks the DimensionAccessor like the viewport variant, so a null argument throws
		// before the field size is touched.
		setFieldDimension(aDimension.getWidth(), aDimension.getHeight());
		return this;
	}

	@Override
	public GuiGridViewportPane withFieldGap(int aGap) {
		setFieldGap(aGap);
		return this;
	}

	@Override
	public GuiGridViewportPane withDragOpacity(double aOpacity) {
		setDragOpacity(aOpacity);
		return this;
	}

	@Override
	public GuiGridViewportPane withMoveMode(MoveMode aMoveMode) {
		setMoveMode(aMoveMode);
		return this;
	}

	@Override
	public GuiGridViewportPane withGridMode(GridMode aGridMode) {
		setGridMode(aGridMode);
		return this;
	}

	@Override
	public GuiGridViewportPane withMoveViewportDurationMillis(int aMoveViewportDurationMillis) {
		setMoveViewportDurationMillis(aMoveViewportDurationMillis);
		return this;
	}

	@Override
	public GuiGridViewportPane withDragViewportDurationMillis(int aDragViewportDurationMillis) {
		setDragViewportDurationMillis(aDragViewportDurationMillis);
		return this;
	}

}
