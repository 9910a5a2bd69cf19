package org.zalmerel.graphical.ext.gui;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

import org.zalmerel.graphical.DimensionAccessor;
import org.zalmerel.graphical.FieldDimensionAccessor;
import org.zalmerel.graphical.GridMode;
import org.zalmerel.graphical.MoveMode;
import org.zalmerel.graphical.Offset;
import org.zalmerel.graphical.PositionAccessor;
import org.zalmerel.graphical.ViewportDimensionAccessor;
import org.zalmerel.graphical.ViewportOffsetAccessor;

/**
 * A viewport onto a grid of fields: the children, placed by their
 * {@link GridPane} column and row. The viewport is moved by code or dragged
 * with the mouse.
 *
 * @param <B> The concrete type its with-methods return.
 */
public abstract class AbstractGuiGridViewportPane<B extends AbstractGuiGridViewportPane<B>> extends Pane implements ViewportOffsetAccessor, ViewportDimensionAccessor, FieldDimensionAccessor {

	// /////////////////////////////////////////////////////////////////////////
	// VARIABLES:
	// /////////////////////////////////////////////////////////////////////////

	private int _viewportOffsetX;
	private int _viewportOffsetY;
	private int _viewportWidth;
	private int _viewportHeight;
	private int _fieldWidth;
	private int _fieldHeight;
	private int _fieldGap;
	private double _dragOpacity = 1.0;
	private MoveMode _moveMode = MoveMode.SMOOTH;
	private GridMode _gridMode = GridMode.CLOSED;
	private int _moveViewportDurationMillis;
	private int _dragViewportDurationMillis;
	// The offset the fields are shown at, in fields; fractional while gliding or dragged.
	private final DoubleProperty _shownOffsetX = new SimpleDoubleProperty();
	private final DoubleProperty _shownOffsetY = new SimpleDoubleProperty();
	private final Rectangle _clip = new Rectangle();
	private final Timeline _timeline = new Timeline();
	// Where the drag grips the grid, in points from the grid's first field.
	private double _dragGripX;
	private double _dragGripY;

	// /////////////////////////////////////////////////////////////////////////
	// CONSTRUCTORS:
	// /////////////////////////////////////////////////////////////////////////

	/**
	 * Creates an empty viewport pane that follows mouse drags.
	 */
	public AbstractGuiGridViewportPane() {
		// The clip hides the fields outside the viewport; layoutFields sizes it to the viewport's
		// cells.
		setClip(_clip);
		// Every change of the shown offset re-lays the fields, so both the timeline's glide and a
		// drag move them.
		_shownOffsetX.addListener((aObservable, aOld, aNew) -> layoutFields());
		_shownOffsetY.addListener((aObservable, aOld, aNew) -> layoutFields());
		addEventHandler(MouseEvent.MOUSE_PRESSED, aEvent -> {
			// Stops a running glide so that it does not overwrite the dragged offset.
			_timeline.stop();
			// The grip is the pointer plus the shown offset in points: with fields 20 wide, gap 2
			// and shown offset 0, a press at 60 grips 60.
			_dragGripX = aEvent.getX() + _shownOffsetX.get() * (_fieldWidth + _fieldGap);
			_dragGripY = aEvent.getY() + _shownOffsetY.get() * (_fieldHeight + _fieldGap);
			setOpacity(_dragOpacity);
		});
		addEventHandler(MouseEvent.MOUSE_DRAGGED, aEvent -> {
			// Keeps the gripped point under the pointer: dragging from 60 to 27 shows offset (60 -
			// 27) / 22 = 1.5. The offset is not clamped while dragging, even when closed.
			_shownOffsetX.set((_dragGripX - aEvent.getX()) / (_fieldWidth + _fieldGap));
			_shownOffsetY.set((_dragGripY - aEvent.getY()) / (_fieldHeight + _fieldGap));
		});
		addEventHandler(MouseEvent.MOUSE_RELEASED, aEvent -> {
			setOpacity(1.0);
			// Rounds to the nearest field; moveViewport then clamps where closed and glides over
			// the drag duration.
			moveViewport((int) Math.round(_shownOffsetX.get()), (int) Math.round(_shownOffsetY.get()), _dragViewportDurationMillis);
		});
	}

	// /////////////////////////////////////////////////////////////////////////
	// METHODS:
	// /////////////////////////////////////////////////////////////////////////

	// The with-methods: each sets what the setter of its name sets and returns the pane itself.

	public abstract B withViewportOffsetX(int aOffsetX);
	public abstract B withViewportOffsetY(int aOffsetY);
	public abstract B withViewportOffset(int aOffsetX, int aOffsetY);
	public abstract B withViewportOffset(ViewportOffsetAccessor aOffset);
	public abstract B withViewportOffset(Offset aOffset);
	public abstract B withViewportOffset(PositionAccessor aOffset);
	public abstract B withViewportWidth(int aWidth);
	public abstract B withViewportHeight(int aHeight);
	public abstract B withViewportDimension(int aWidth, int aHeight);
	public abstract B withViewportDimension(ViewportDimensionAccessor aDimension);
	public abstract B withViewportDimension(DimensionAccessor aDimension);
	public abstract B withFieldWidth(int aWidth);
	public abstract B withFieldHeight(int aHeight);
	public abstract B withFieldDimension(int aWidth, int aHeight);
	public abstract B withFieldDimension(int aWidth, int aHeight, int aGap);
	public abstract B withFieldDimension(FieldDimensionAccessor aDimension);
	public abstract B withFieldDimension(DimensionAccessor aDimension);
	public abstract B withFieldGap(int aGap);
	public abstract B withDragOpacity(double aOpacity);
	public abstract B withMoveMode(MoveMode aMoveMode);
	public abstract B withGridMode(GridMode aGridMode);
	public abstract B withMoveViewportDurationMillis(int aMoveViewportDurationMillis);
	public abstract B withDragViewportDurationMillis(int aDragViewportDurationMillis);
	@Override
	public int getViewportOffsetX() {
		return _viewportOffsetX;
	}

	@Override
	public int getViewportOffsetY() {
		return _viewportOffsetY;
	}

	@Override
	public int getViewportWidth() {
		return _viewportWidth;
	}

	@Override
	public int getViewportHeight() {
		return _viewportHeight;
	}

	@Override
	public int getFieldWidth() {
		return _fieldWidth;
	}

	@Override
	public int getFieldHeight() {
		return _fieldHeight;
	}

	@Override
	public int getFieldGap() {
		return _fieldGap;
	}

	/** Moves the viewport to the column, within the grid where it is closed. */
	public void setViewportOffsetX(int aOffsetX) {
		// Keeps the target row, not the one shown mid-glide, and goes through moveViewport so
		// clamping and gliding apply.
		setViewportOffset(aOffsetX, _viewportOffsetY);
	}

	/** Moves the viewport to the row, within the grid where it is closed. */
	public void setViewportOffsetY(int aOffsetY) {
		setViewportOffset(_viewportOffsetX, aOffsetY);
	}

	/** Moves the viewport to the column and row, within the grid where it is closed. */
	public void setViewportOffset(int aOffsetX, int aOffsetY) {
		moveViewport(aOffsetX, aOffsetY, _moveViewportDurationMillis);
	}

	/** Moves the viewport to another viewport's offset. */
	public void setViewportOffset(ViewportOffsetAccessor aOffset) {
		setViewportOffset(aOffset.getViewportOffsetX(), aOffset.getViewportOffsetY());
	}

	/** Moves the viewport to the position. */
	public void setViewportOffset(PositionAccessor aOffset) {
		setViewportOffset(aOffset.getPositionX(), aOffset.getPositionY());
	}

	/** Sets the viewport width in fields. */
	public void setViewportWidth(int aWidth) {
		setViewportDimension(aWidth, _viewportHeight);
	}

	/** Sets the viewport height in fields. */
	public void setViewportHeight(int aHeight) {
		setViewportDimension(_viewportWidth, aHeight);
	}

	/** Sets the viewport width and height in fields and resizes the pane. */
	public void setViewportDimension(int aWidth, int aHeight) {
		_viewportWidth = aWidth;
		_viewportHeight = aHeight;
		// The offset is kept as it is; it is clamped against the new size only on the next move.
		layoutFields();
	}

	/** Sets the viewport dimension to another viewport's. */
	public void setViewportDimension(ViewportDimensionAccessor aDimension) {
		setViewportDimension(aDimension.getViewportWidth(), aDimension.getViewportHeight());
	}

	/** Sets the field width in points. */
	public void setFieldWidth(int aWidth) {
		setFieldDimension(aWidth, _fieldHeight, _fieldGap);
	}

	/** Sets the field height in points. */
	public void setFieldHeight(int aHeight) {
		setFieldDimension(_fieldWidth, aHeight, _fieldGap);
	}

	/** Sets the field width and height in points, keeping the gap. */
	public void setFieldDimension(int aWidth, int aHeight) {
		setFieldDimension(aWidth, aHeight, _fieldGap);
	}

	/** Sets the field width, height and gap in points, re-laying the fields. */
	public void setFieldDimension(int aWidth, int aHeight, int aGap) {
		_fieldWidth = aWidth;
		_fieldHeight = aHeight;
		_fieldGap = aGap;
		// Only re-lays; the shown offset is counted in fields, so the same fields stay in view.
		layoutFields();
	}

	/** Sets the field width, height and gap to another's. */
	public void setFieldDimension(FieldDimensionAccessor aDimension) {
		setFieldDimension(aDimension.getFieldWidth(), aDimension.getFieldHeight(), aDimension.getFieldGap());
	}

	/** Sets the gap between two fields in points. */
	public void setFieldGap(int aGap) {
		setFieldDimension(_fieldWidth, _fieldHeight, aGap);
	}

	/** Sets the opacity the pane shows while it is dragged. */
	public void setDragOpacity(double aOpacity) {
		_dragOpacity = aOpacity;
	}

	/** Sets whether the fields glide to a new offset or jump there. */
	public void setMoveMode(MoveMode aMoveMode) {
		_moveMode = aMoveMode;
	}

	/** Sets whether the offset is kept within the grid. */
	public void setGridMode(GridMode aGridMode) {
		_gridMode = aGridMode;
	}

	/** Sets how long the fields glide to an offset set by code. */
	public void setMoveViewportDurationMillis(int aMoveViewportDurationMillis) {
		_moveViewportDurationMillis = aMoveViewportDurationMillis;
	}

	/** Sets how long the fields glide to the nearest offset after a drag. */
	public void setDragViewportDurationMillis(int aDragViewportDurationMillis) {
		_dragViewportDurationMillis = aDragViewportDurationMillis;
	}

	@Override
	protected void layoutChildren() {
		// Takes over from Pane's layout so that each layout pass places the fields by column, row
		// and shown offset.
		layoutFields();
	}

	/**
	 * Sets the offset, clamped to the grid where it is closed, and shows it
	 * over the duration where the move mode is smooth, else at once.
	 */
	private void moveViewport(int aOffsetX, int aOffsetY, int aDurationMillis) {
		// Set before the mode check so that an open grid keeps the offset as given.
		_viewportOffsetX = aOffsetX;
		_viewportOffsetY = aOffsetY;
		if (_gridMode == GridMode.CLOSED) {
			// The grid size is the highest column and row index plus one; an empty pane has 0 of
			// each.
			int theColumns = 0;
			int theRows = 0;
			for (Node e : getChildren()) {
				theColumns = Math.max(theColumns, getColumn(e) + 1);
				theRows = Math.max(theRows, getRow(e) + 1);
			}
			// With 5 columns and a viewport 3 wide the offset stays in 0 to 2, so 9 becomes 2 and
			// -3 becomes 0; a grid narrower than the viewport clamps to 0.
			_viewportOffsetX = Math.max(0, Math.min(aOffsetX, theColumns - _viewportWidth));
			_viewportOffsetY = Math.max(0, Math.min(aOffsetY, theRows - _viewportHeight));
		}
		// Stopped in both branches so that an earlier glide cannot overwrite a jump.
		_timeline.stop();
		// A duration of zero or less jumps even in smooth mode.
		if (_moveMode == MoveMode.JUMPY || aDurationMillis <= 0) {
			_shownOffsetX.set(_viewportOffsetX);
			_shownOffsetY.set(_viewportOffsetY);
		} else {
			// With only an end frame, the glide starts from the values shown when it begins to
			// play.
			_timeline.getKeyFrames().setAll(new KeyFrame(Duration.millis(aDurationMillis), new KeyValue(_shownOffsetX, _viewportOffsetX), new KeyValue(_shownOffsetY, _viewportOffsetY)));
			_timeline.playFromStart();
		}
	}

	/** Sizes the pane to the viewport and places each field at its column and row. */
	private void layoutFields() {
		// A cell is a field plus one gap: 20 wide with gap 2 gives 22.
		final double theCellWidth = _fieldWidth + _fieldGap;
		final double theCellHeight = _fieldHeight + _fieldGap;
		// The gap after the last field is included: 3 x 2 cells of 22 x 12 give 66 x 24 points.
		_clip.setWidth(_viewportWidth * theCellWidth);
		_clip.setHeight(_viewportHeight * theCellHeight);
		// Min, pref and max alike keep parents from sizing the pane otherwise.
		setMinSize(_clip.getWidth(), _clip.getHeight());
		setPrefSize(_clip.getWidth(), _clip.getHeight());
		setMaxSize(_clip.getWidth(), _clip.getHeight());
		for (Node e : getChildren()) {
			// Column 4 at shown offset 2.5 with cells 22 wide lands at (4 - 2.5) * 22 = 33; fields
			// left of the offset get negative positions and are clipped.
			e.resizeRelocate((getColumn(e) - _shownOffsetX.get()) * theCellWidth, (getRow(e) - _shownOffsetY.get()) * theCellHeight, _fieldWidth, _fieldHeight);
		}
	}

	private static int getColumn(Node aField) {
		// A field without a column constraint counts as column 0, as one without a row constraint
		// counts as row 0.
		return GridPane.getColumnIndex(aField) == null ? 0 : GridPane.getColumnIndex(aField);
	}

	private static int getRow(Node aField) {
		return GridPane.getRowIndex(aField) == null ? 0 : GridPane.getRowIndex(aField);
	}
}
