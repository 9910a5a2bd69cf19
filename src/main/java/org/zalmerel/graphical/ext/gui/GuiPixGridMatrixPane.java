package org.zalmerel.graphical.ext.gui;

import javafx.application.Platform;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

import org.zalmerel.graphical.PixelShape;
import org.zalmerel.graphical.RgbPixmapBuilder;

/**
 * Fixed-size pane drawing a matrix of logical pixels on a canvas, showing an
 * RGB pixmap at an offset. The parameters of its constructors are described at
 * the constructors of {@link GuiPixGridBannerPanel}.
 */
public class GuiPixGridMatrixPane extends Pane {

	// /////////////////////////////////////////////////////////////////////////
	// VARIABLES:
	// /////////////////////////////////////////////////////////////////////////

	protected RgbPixmapBuilder _rgbPixmapBuilder;
	protected Color _inactivePixelColor;
	private final int _matrixWidth;
	private final int _matrixHeight;
	private final Color _backgroundColor;
	private final PixelShape _pixelShape;
	private final float _pixelBorderWidth;
	private final Color _pixelBorderColor;
	private final int _topBorder;
	private final int _leftBorder;
	private final int _horizontalSpace;
	private final int _verticalSpace;
	// A pixel's cell holds its inner width and height with its border on both sides.
	private final double _cellWidth;
	private final double _cellHeight;
	private final Canvas _canvas;
	private int _pixmapOffsetX;
	private int _pixmapOffsetY;
	private boolean _isHorizontalWrapEnabled;
	private boolean _isVerticalWrapEnabled;

	// /////////////////////////////////////////////////////////////////////////
	// CONSTRUCTORS:
	// /////////////////////////////////////////////////////////////////////////

	/**
	 * Creates a fixed-size pixel matrix pane in the inactive color; see
	 * {@link GuiPixGridBannerPanel} for the parameters.
	 */
	public GuiPixGridMatrixPane(int aMatrixWidth, int aMatrixHeight, Color aBackgroundColor, int aPixelWidth, int aPixelHeight, PixelShape aPixelShape, float aPixelBorderWidth, Color aPixelBorderColor, Color aInactivePixelColor, int aTopBorder, int aBottomBorder, int aLeftBorder, int aRightBorder, int aHorizontalSpace, float aPixelWidthToHorizontalSpaceRatio, boolean isForceHorizontalSpace, int aVerticalSpace, float aPixelHeightToVerticalSpaceRatio, boolean isForceVerticalSpace) {
		_matrixWidth = aMatrixWidth;
		_matrixHeight = aMatrixHeight;
		_backgroundColor = aBackgroundColor;
		// Unless forced, a pixel is stretched so that it keeps its ratio to the requested space.
		_cellWidth = 2d * aPixelBorderWidth + (isForceHorizontalSpace ? aPixelWidth : Math.max(aPixelWidth, Math.round(aHorizontalSpace * aPixelWidthToHorizontalSpaceRatio)));
		_cellHeight = 2d * aPixelBorderWidth + (isForceVerticalSpace ? aPixelHeight : Math.max(aPixelHeight, Math.round(aVerticalSpace * aPixelHeightToVerticalSpaceRatio)));
		_pixelShape = aPixelShape;
		_pixelBorderWidth = aPixelBorderWidth;
		_pixelBorderColor = aPixelBorderColor;
		_inactivePixelColor = aInactivePixelColor;
		_topBorder = aTopBorder;
		_leftBorder = aLeftBorder;
		_horizontalSpace = aHorizontalSpace;
		_verticalSpace = aVerticalSpace;
		// Spaces lie only between cells, one fewer than the columns: 6 + 32 * 10 + 31 * 2 + 6 =
		// 394.
		final double theWidth = aLeftBorder + aMatrixWidth * _cellWidth + (aMatrixWidth - 1) * aHorizontalSpace + aRightBorder;
		final double theHeight = aTopBorder + aMatrixHeight * _cellHeight + (aMatrixHeight - 1) * aVerticalSpace + aBottomBorder;
		// The pane keeps this size whatever its parent offers.
		setMinSize(theWidth, theHeight);
		setPrefSize(theWidth, theHeight);
		setMaxSize(theWidth, theHeight);
		_canvas = new Canvas(theWidth, theHeight);
		getChildren().add(_canvas);
		// A new pixmap is all black, so each pixel is set to the inactive color first.
		_rgbPixmapBuilder = new RgbPixmapBuilder(aMatrixWidth, aMatrixHeight);
		// The inactive color's opacity is dropped here.
		final int theInactiveRgb = toRgb(aInactivePixelColor);
		for (int eY = 0; eY < aMatrixHeight; eY++) {
			for (int eX = 0; eX < aMatrixWidth; eX++) {
				_rgbPixmapBuilder.setPixelAt(theInactiveRgb, eX, eY);
			}
		}
		// Draws at once on the application thread, else queues the drawing there.
		repaint();
	}

	/**
	 * Creates a fixed-size pixel matrix pane using AWT colors; see
	 * {@link GuiPixGridBannerPanel} for the parameters.
	 */
	public GuiPixGridMatrixPane(int aMatrixWidth, int aMatrixHeight, java.awt.Color aBackgroundColor, int aPixelWidth, int aPixelHeight, PixelShape aPixelShape, float aPixelBorderWidth, java.awt.Color aPixelBorderColor, java.awt.Color aInactivePixelColor, int aTopBorder, int aBottomBorder, int aLeftBorder, int aRightBorder, int aHorizontalSpace, float aPixelWidthToHorizontalSpaceRatio, boolean isForceHorizontalSpace, int aVerticalSpace, float aPixelHeightToVerticalSpaceRatio, boolean isForceVerticalSpace) {
		this(aMatrixWidth, aMatrixHeight, toColor(aBackgroundColor), aPixelWidth, aPixelHeight, aPixelShape, aPixelBorderWidth, toColor(aPixelBorderColor), toColor(aInactivePixelColor), aTopBorder, aBottomBorder, aLeftBorder, aRightBorder, aHorizontalSpace, aPixelWidthToHorizontalSpaceRatio, isForceHorizontalSpace, aVerticalSpace, aPixelHeightToVerticalSpaceRatio, isForceVerticalSpace);
	}

	/**
	 * Creates a fixed-size pixel matrix pane using CSS color strings; see
	 * {@link GuiPixGridBannerPanel} for the parameters.
	 */
	public GuiPixGridMatrixPane(int aMatrixWidth, int aMatrixHeight, String aBackgroundColor, int aPixelWidth, int aPixelHeight, PixelShape aPixelShape, float aPixelBorderWidth, String aPixelBorderColor, String aInactivePixelColor, int aTopBorder, int aBottomBorder, int aLeftBorder, int aRightBorder, int aHorizontalSpace, float aPixelWidthToHorizontalSpaceRatio, boolean isForceHorizontalSpace, int aVerticalSpace, float aPixelHeightToVerticalSpaceRatio, boolean isForceVerticalSpace) {
		this(aMatrixWidth, aMatrixHeight, Color.web(aBackgroundColor), aPixelWidth, aPixelHeight, aPixelShape, aPixelBorderWidth, Color.web(aPixelBorderColor), Color.web(aInactivePixelColor), aTopBorder, aBottomBorder, aLeftBorder, aRightBorder, aHorizontalSpace, aPixelWidthToHorizontalSpaceRatio, isForceHorizontalSpace, aVerticalSpace, aPixelHeightToVerticalSpaceRatio, isForceVerticalSpace);
	}

	// /////////////////////////////////////////////////////////////////////////
	// METHODS:
	// /////////////////////////////////////////////////////////////////////////

	/** Returns the number of logical pixel columns. */
	public int getMatrixWidth() {
		return _matrixWidth;
	}

	/** Returns the number of logical pixel rows. */
	public int getMatrixHeight() {
		return _matrixHeight;
	}

	/** Returns the pixmap column shown in the first matrix column. */
	public int getPixmapOffsetX() {
		return _pixmapOffsetX;
	}

	/** Returns the pixmap row shown in the first matrix row. */
	public int getPixmapOffsetY() {
		return _pixmapOffsetY;
	}

	/** Sets the pixmap position shown in the first matrix pixel; {@link #repaint()} shows it. */
	public void setPixmapOffset(int aOffsetX, int aOffsetY) {
		_pixmapOffsetX = aOffsetX;
		_pixmapOffsetY = aOffsetY;
	}

	/** Returns true if pixels past the pixmap's right edge show its left side. */
	public boolean isHorizontalWrapEnabled() {
		return _isHorizontalWrapEnabled;
	}

	/** Enables or disables the horizontal wrap; {@link #repaint()} shows it. */
	public void setHorizontalWrapEnabled(boolean isEnabled) {
		_isHorizontalWrapEnabled = isEnabled;
	}

	/** Returns true if pixels past the pixmap's bottom edge show its top side. */
	public boolean isVerticalWrapEnabled() {
		return _isVerticalWrapEnabled;
	}

	/** Enables or disables the vertical wrap; {@link #repaint()} shows it. */
	public void setVerticalWrapEnabled(boolean isEnabled) {
		_isVerticalWrapEnabled = isEnabled;
	}

	/** Returns the pixmap shown. */
	public RgbPixmapBuilder getRgbPixmap() {
		// This is the pane's own pixmap: changes to it show on the next repaint.
		return _rgbPixmapBuilder;
	}

	/**
	 * Returns a new matrix-sized pixmap of what each matrix pixel shows: the
	 * pixmap pixel at its position plus the offset, wrapped where wrapping is
	 * enabled, else the inactive color.
	 */
	public RgbPixmapBuilder getPixmapSnapshot() {
		// The snapshot is matrix-sized whatever the pixmap's size.
		final RgbPixmapBuilder theSnapshot = new RgbPixmapBuilder(_matrixWidth, _matrixHeight);
		final int theWidth = _rgbPixmapBuilder.getWidth();
		final int theHeight = _rgbPixmapBuilder.getHeight();
		for (int eY = 0; eY < _matrixHeight; eY++) {
			for (int eX = 0; eX < _matrixWidth; eX++) {
				final int theRawX = eX + _pixmapOffsetX;
				final int theRawY = eY + _pixmapOffsetY;
				// Pixels past the right or bottom edge show the inactive color unless that
				// direction wraps.
				int theRgb = toRgb(_inactivePixelColor);
				// A negative position passes this test and floorMod wraps it even with wrapping
				// off: width 32 maps -1 to 31 and, wrapping, 33 to 1. A pixmap 0 wide throws
				// ArithmeticException here once a pixel passes.
				if ((theRawX < theWidth || _isHorizontalWrapEnabled) && (theRawY < theHeight || _isVerticalWrapEnabled)) {
					theRgb = _rgbPixmapBuilder.getPixelAt(Math.floorMod(theRawX, theWidth), Math.floorMod(theRawY, theHeight));
				}
				theSnapshot.setPixelAt(theRgb, eX, eY);
			}
		}
		return theSnapshot;
	}

	/** Paints the background and every matrix pixel from the pixmap shown at the current offset. */
	public void repaint() {
		// The snapshot is taken on the calling thread, so a drawing handed over shows the pixmap
		// and offset as they were at the call.
		final RgbPixmapBuilder theSnapshot = getPixmapSnapshot();
		paint(() -> {
			// Clearing the whole canvas also clears the borders and spaces around the cells.
			_canvas.getGraphicsContext2D().setFill(_backgroundColor);
			_canvas.getGraphicsContext2D().fillRect(0, 0, _canvas.getWidth(), _canvas.getHeight());
			for (int eY = 0; eY < _matrixHeight; eY++) {
				for (int eX = 0; eX < _matrixWidth; eX++) {
					drawPixel(toColor(theSnapshot.getPixelAt(eX, eY)), eX, eY);
				}
			}
		});
	}

	/** Paints one matrix pixel in the RGB value 0xRRGGBB. */
	public void setPixelAt(int aRgb, int aPosX, int aPosY) {
		// Only the canvas changes, not the pixmap, so the next repaint draws over this pixel.
		setColorAt(toColor(aRgb), aPosX, aPosY);
	}

	/** Paints one matrix pixel in the color. */
	public void setColorAt(Color aColor, int aPosX, int aPosY) {
		paint(() -> drawPixel(aColor, aPosX, aPosY));
	}

	/**
	 * Draws on the JavaFX application thread: a call from another thread hands
	 * its drawing over, keeping the order of the calls.
	 */
	private void paint(Runnable aDrawing) {
		// Platform.runLater runs the handed-over drawings in the order they were queued.
		if (Platform.isFxApplicationThread()) {
			aDrawing.run();
		} else {
			Platform.runLater(aDrawing);
		}
	}

	/** Clears a pixel's cell and draws the pixel in its shape, its border around it. */
	private void drawPixel(Color aColor, int aPosX, int aPosY) {
		final double theX = _leftBorder + aPosX * (_cellWidth + _horizontalSpace);
		final double theY = _topBorder + aPosY * (_cellHeight + _verticalSpace);
		// Clearing the cell first keeps an ellipse from leaving the old color in its corners.
		_canvas.getGraphicsContext2D().setFill(_backgroundColor);
		_canvas.getGraphicsContext2D().fillRect(theX, theY, _cellWidth, _cellHeight);
		// The border is the whole cell's shape, the pixel inset by the border width on each side:
		// a 10-point cell with border 1 holds an 8-point pixel.
		fillShape(_pixelBorderColor, theX, theY, _cellWidth, _cellHeight);
		fillShape(aColor, theX + _pixelBorderWidth, theY + _pixelBorderWidth, _cellWidth - 2d * _pixelBorderWidth, _cellHeight - 2d * _pixelBorderWidth);
	}

	private void fillShape(Color aColor, double aX, double aY, double aWidth, double aHeight) {
		final GraphicsContext theGraphics = _canvas.getGraphicsContext2D();
		theGraphics.setFill(aColor);
		if (_pixelShape == PixelShape.ELLIPSE) {
			theGraphics.fillOval(aX, aY, aWidth, aHeight);
		} else {
			theGraphics.fillRect(aX, aY, aWidth, aHeight);
		}
	}

	private static int toRgb(Color aColor) {
		// Each channel from 0 to 1 is scaled and rounded to 0 to 255; opacity is dropped.
		return ((int) Math.round(aColor.getRed() * 255) << 16) | ((int) Math.round(aColor.getGreen() * 255) << 8) | (int) Math.round(aColor.getBlue() * 255);
	}

	private static Color toColor(int aRgb) {
		// Bits above the lowest 24 are ignored; the color is opaque.
		return Color.rgb((aRgb >> 16) & 0xFF, (aRgb >> 8) & 0xFF, aRgb & 0xFF);
	}

	private static Color toColor(java.awt.Color aColor) {
		// Unlike the int form, this keeps the AWT alpha, scaled from 0 to 255 down to 0 to 1.
		return Color.rgb(aColor.getRed(), aColor.getGreen(), aColor.getBlue(), aColor.getAlpha() / 255d);
	}
}
