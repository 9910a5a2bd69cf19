package org.zalmerel.graphical.ext.gui;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ThreadLocalRandom;

import javafx.application.Platform;
import javafx.scene.paint.Color;

import org.zalmerel.graphical.PixGridBannerPanel;
import org.zalmerel.graphical.PixelShape;
import org.zalmerel.graphical.RgbPixmapBuilder;

/**
 * JavaFX implementation of the {@link PixGridBannerPanel}. This visible panel
 * is painted as a banner by applying a rectangular RGB pixmap to its pixel
 * matrix. The pixmap can be scrolled horizontally and vertically.
 */
public class GuiPixGridBannerPanel extends GuiPixGridMatrixPane implements PixGridBannerPanel {

	// /////////////////////////////////////////////////////////////////////////
	// CONSTRUCTORS:
	// /////////////////////////////////////////////////////////////////////////

	/**
	 * Creates a fixed-size pixel grid banner panel.
	 *
	 * @param aMatrixWidth The number of logical pixel columns.
	 * @param aMatrixHeight The number of logical pixel rows.
	 * @param aBackgroundColor The background paint.
	 * @param aPixelWidth The inner width of each logical pixel in points.
	 * @param aPixelHeight The inner height of each logical pixel in points.
	 * @param aPixelShape The pixel shape.
	 * @param aPixelBorderWidth The border width in points.
	 * @param aPixelBorderColor The border paint.
	 * @param aInactivePixelColor The inactive pixel paint.
	 * @param aTopBorder The top border in points.
	 * @param aBottomBorder The bottom border in points.
	 * @param aLeftBorder The left border in points.
	 * @param aRightBorder The right border in points.
	 * @param aHorizontalSpace The horizontal space between pixel columns in
	 *        points.
	 * @param aPixelWidthToHorizontalSpaceRatio The ratio between a pixel width
	 *        and its horizontal space.
	 * @param isForceHorizontalSpace True if no stretching should compensate the
	 *        requested horizontal space.
	 * @param aVerticalSpace The vertical space between pixel rows in points.
	 * @param aPixelHeightToVerticalSpaceRatio The ratio between a pixel height
	 *        and its vertical space.
	 * @param isForceVerticalSpace True if no stretching should compensate the
	 *        requested vertical space.
	 */
	public GuiPixGridBannerPanel(int aMatrixWidth, int aMatrixHeight, Color aBackgroundColor, int aPixelWidth, int aPixelHeight, PixelShape aPixelShape, float aPixelBorderWidth, Color aPixelBorderColor, Color aInactivePixelColor, int aTopBorder, int aBottomBorder, int aLeftBorder, int aRightBorder, int aHorizontalSpace, float aPixelWidthToHorizontalSpaceRatio, boolean isForceHorizontalSpace, int aVerticalSpace, float aPixelHeightToVerticalSpaceRatio, boolean isForceVerticalSpace) {
		super(aMatrixWidth, aMatrixHeight, aBackgroundColor, aPixelWidth, aPixelHeight, aPixelShape, aPixelBorderWidth, aPixelBorderColor, aInactivePixelColor, aTopBorder, aBottomBorder, aLeftBorder, aRightBorder, aHorizontalSpace, aPixelWidthToHorizontalSpaceRatio, isForceHorizontalSpace, aVerticalSpace, aPixelHeightToVerticalSpaceRatio, isForceVerticalSpace);
	}

	/**
	 * Creates a fixed-size pixel grid banner panel using AWT colors.
	 *
	 * @param aMatrixWidth The number of logical pixel columns.
	 * @param aMatrixHeight The number of logical pixel rows.
	 * @param aBackgroundColor The background paint.
	 * @param aPixelWidth The inner width of each logical pixel in points.
	 * @param aPixelHeight The inner height of each logical pixel in points.
	 * @param aPixelShape The pixel shape.
	 * @param aPixelBorderWidth The border width in points.
	 * @param aPixelBorderColor The border paint.
	 * @param aInactivePixelColor The inactive pixel paint.
	 * @param aTopBorder The top border in points.
	 * @param aBottomBorder The bottom border in points.
	 * @param aLeftBorder The left border in points.
	 * @param aRightBorder The right border in points.
	 * @param aHorizontalSpace The horizontal space between pixel columns in
	 *        points.
	 * @param aPixelWidthToHorizontalSpaceRatio The ratio between a pixel width
	 *        and its horizontal space.
	 * @param isForceHorizontalSpace True if no stretching should compensate the
	 *        requested horizontal space.
	 * @param aVerticalSpace The vertical space between pixel rows in points.
	 * @param aPixelHeightToVerticalSpaceRatio The ratio between a pixel height
	 *        and its vertical space.
	 * @param isForceVerticalSpace True if no stretching should compensate the
	 *        requested vertical space.
	 */
	public GuiPixGridBannerPanel(int aMatrixWidth, int aMatrixHeight, java.awt.Color aBackgroundColor, int aPixelWidth, int aPixelHeight, PixelShape aPixelShape, float aPixelBorderWidth, java.awt.Color aPixelBorderColor, java.awt.Color aInactivePixelColor, int aTopBorder, int aBottomBorder, int aLeftBorder, int aRightBorder, int aHorizontalSpace, float aPixelWidthToHorizontalSpaceRatio, boolean isForceHorizontalSpace, int aVerticalSpace, float aPixelHeightToVerticalSpaceRatio, boolean isForceVerticalSpace) {
		super(aMatrixWidth, aMatrixHeight, aBackgroundColor, aPixelWidth, aPixelHeight, aPixelShape, aPixelBorderWidth, aPixelBorderColor, aInactivePixelColor, aTopBorder, aBottomBorder, aLeftBorder, aRightBorder, aHorizontalSpace, aPixelWidthToHorizontalSpaceRatio, isForceHorizontalSpace, aVerticalSpace, aPixelHeightToVerticalSpaceRatio, isForceVerticalSpace);
	}

	/**
	 * Creates a fixed-size pixel grid banner panel using CSS color strings.
	 *
	 * @param aMatrixWidth The number of logical pixel columns.
	 * @param aMatrixHeight The number of logical pixel rows.
	 * @param aBackgroundColor The background paint as CSS color string.
	 * @param aPixelWidth The inner width of each logical pixel in points.
	 * @param aPixelHeight The inner height of each logical pixel in points.
	 * @param aPixelShape The pixel shape.
	 * @param aPixelBorderWidth The border width in points.
	 * @param aPixelBorderColor The border paint as CSS color string.
	 * @param aInactivePixelColor The inactive pixel paint as CSS color string.
	 * @param aTopBorder The top border in points.
	 * @param aBottomBorder The bottom border in points.
	 * @param aLeftBorder The left border in points.
	 * @param aRightBorder The right border in points.
	 * @param aHorizontalSpace The horizontal space between pixel columns in
	 *        points.
	 * @param aPixelWidthToHorizontalSpaceRatio The ratio between a pixel width
	 *        and its horizontal space.
	 * @param isForceHorizontalSpace True if no stretching should compensate the
	 *        requested horizontal space.
	 * @param aVerticalSpace The vertical space between pixel rows in points.
	 * @param aPixelHeightToVerticalSpaceRatio The ratio between a pixel height
	 *        and its vertical space.
	 * @param isForceVerticalSpace True if no stretching should compensate the
	 *        requested vertical space.
	 */
	public GuiPixGridBannerPanel(int aMatrixWidth, int aMatrixHeight, String aBackgroundColor, int aPixelWidth, int aPixelHeight, PixelShape aPixelShape, float aPixelBorderWidth, String aPixelBorderColor, String aInactivePixelColor, int aTopBorder, int aBottomBorder, int aLeftBorder, int aRightBorder, int aHorizontalSpace, float aPixelWidthToHorizontalSpaceRatio, boolean isForceHorizontalSpace, int aVerticalSpace, float aPixelHeightToVerticalSpaceRatio, boolean isForceVerticalSpace) {
		super(aMatrixWidth, aMatrixHeight, aBackgroundColor, aPixelWidth, aPixelHeight, aPixelShape, aPixelBorderWidth, aPixelBorderColor, aInactivePixelColor, aTopBorder, aBottomBorder, aLeftBorder, aRightBorder, aHorizontalSpace, aPixelWidthToHorizontalSpaceRatio, isForceHorizontalSpace, aVerticalSpace, aPixelHeightToVerticalSpaceRatio, isForceVerticalSpace);
	}

	// /////////////////////////////////////////////////////////////////////////
	// METHODS:
	// /////////////////////////////////////////////////////////////////////////

	@Override
	public void moveNorth(int aSteps, int aStartDelayMillis, int aEndDelayMillis) {
		move(0, -1, aSteps, aStartDelayMillis, aEndDelayMillis);
	}

	@Override
	public void moveNorthEast(int aSteps, int aStartDelayMillis, int aEndDelayMillis) {
		move(1, -1, aSteps, aStartDelayMillis, aEndDelayMillis);
	}

	@Override
	public void moveEast(int aSteps, int aStartDelayMillis, int aEndDelayMillis) {
		move(1, 0, aSteps, aStartDelayMillis, aEndDelayMillis);
	}

	@Override
	public void moveSouthEast(int aSteps, int aStartDelayMillis, int aEndDelayMillis) {
		move(1, 1, aSteps, aStartDelayMillis, aEndDelayMillis);
	}

	@Override
	public void moveSouth(int aSteps, int aStartDelayMillis, int aEndDelayMillis) {
		move(0, 1, aSteps, aStartDelayMillis, aEndDelayMillis);
	}

	@Override
	public void moveSouthWest(int aSteps, int aStartDelayMillis, int aEndDelayMillis) {
		move(-1, 1, aSteps, aStartDelayMillis, aEndDelayMillis);
	}

	@Override
	public void moveWest(int aSteps, int aStartDelayMillis, int aEndDelayMillis) {
		move(-1, 0, aSteps, aStartDelayMillis, aEndDelayMillis);
	}

	@Override
	public void moveNorthWest(int aSteps, int aStartDelayMillis, int aEndDelayMillis) {
		move(-1, -1, aSteps, aStartDelayMillis, aEndDelayMillis);
	}

	@Override
	public void stepFadeToPixmap(RgbPixmapBuilder aFadeToPixmap, int aOffsetX, int aOffsetY, int aStepWidth, int aPixelDelayMillis) {
		// Fades block with sleeps between pixels, so they must never run on the JavaFX application
		// thread.
		requireWorkerThread();
		validateFadeArguments(aFadeToPixmap, aOffsetX, aOffsetY, aPixelDelayMillis);
		// Example: a 32 by 8 matrix gives 256 pixels, and each of them is painted exactly once.
		final int theMatrixSize = getMatrixWidth() * getMatrixHeight();
		if (aStepWidth <= 0) {
			throw new IllegalArgumentException("The step width must be greater than zero!");
		}
		// Pins the currently shown content as the base image before any pixel of the new pixmap is
		// drawn over it.
		_rgbPixmapBuilder = getPixmapSnapshot();
		// The offset is reset because the painted pixels address the matrix directly and the
		// snapshot is taken as already shifted.
		setPixmapOffset(0, 0);
		final boolean[] thePaintedPixels = new boolean[theMatrixSize];
		int eIndex = 0;
		for (int i = 0; i < theMatrixSize; i++) {
			// Advance to the next pixel not yet painted:
			while (thePaintedPixels[eIndex]) {
				eIndex = (eIndex + 1) % theMatrixSize;
			}
			thePaintedPixels[eIndex] = true;
			paintPixelAt(aFadeToPixmap, eIndex % getMatrixWidth(), eIndex / getMatrixWidth(), aOffsetX, aOffsetY);
			delay(aPixelDelayMillis);
			// Example: with 10 pixels and a step width of 3 the order is 0,3,6,9,2,5,8,1,4,7.
			eIndex = (eIndex + aStepWidth) % theMatrixSize;
		}
		// Hands over to the target pixmap so later moves and repaints use it together with the
		// requested offset.
		finishFade(aFadeToPixmap, aOffsetX, aOffsetY);
	}

	@Override
	public void rndFadeToPixmap(RgbPixmapBuilder aFadeToPixmap, int aOffsetX, int aOffsetY, float aPixelProbability, int aPixelDelayMillis) {
		requireWorkerThread();
		validateFadeArguments(aFadeToPixmap, aOffsetX, aOffsetY, aPixelDelayMillis);
		// Rejects NaN and infinity as well as values outside zero to one.
		if (!Float.isFinite(aPixelProbability) || aPixelProbability < 0.0f || aPixelProbability > 1.0f) {
			throw new IllegalArgumentException("The pixel probability must be between zero and one!");
		}
		final int theMatrixSize = getMatrixWidth() * getMatrixHeight();
		_rgbPixmapBuilder = getPixmapSnapshot();
		setPixmapOffset(0, 0);
		// A probability of zero would never select a pixel, so the target is shown at once without
		// a pixel-by-pixel fade.
		if (aPixelProbability == 0.0f) {
			finishFade(aFadeToPixmap, aOffsetX, aOffsetY);
			return;
		}
		final boolean[] thePaintedPixels = new boolean[theMatrixSize];
		int thePaintedCount = 0;
		while (thePaintedCount < theMatrixSize) {
			boolean isPixelPainted = false;
			for (int eIndex = 0; eIndex < theMatrixSize; eIndex++) {
				// Each pass gives every unpainted pixel one chance; with a low probability a pass
				// may paint nothing at all.
				if (!thePaintedPixels[eIndex] && ThreadLocalRandom.current().nextFloat() <= aPixelProbability) {
					thePaintedPixels[eIndex] = true;
					thePaintedCount++;
					isPixelPainted = true;
					paintPixelAt(aFadeToPixmap, eIndex % getMatrixWidth(), eIndex / getMatrixWidth(), aOffsetX, aOffsetY);
					delay(aPixelDelayMillis);
				}
			}
			// If a pass selected nothing, the first unpainted pixel is painted anyway, so every
			// pass makes progress and the loop is bound to end.
			if (!isPixelPainted) {
				for (int eIndex = 0; eIndex < theMatrixSize; eIndex++) {
					if (!thePaintedPixels[eIndex]) {
						thePaintedPixels[eIndex] = true;
						thePaintedCount++;
						paintPixelAt(aFadeToPixmap, eIndex % getMatrixWidth(), eIndex / getMatrixWidth(), aOffsetX, aOffsetY);
						delay(aPixelDelayMillis);
						break;
					}
				}
			}
		}
		finishFade(aFadeToPixmap, aOffsetX, aOffsetY);
	}

	/**
	 * floorMod keeps the result in 0 to aDimension-1 even for a negative sum; for example, offset
	 * 0 with delta -1 and a width of 40 gives 39, not -1.
	 */
	static int nextOffset(int aOffset, int aDelta, int aDimension) {
		return Math.floorMod(aOffset + aDelta, aDimension);
	}

	/**
	 * Scrolls the pixmap one pixel per step along the given direction, wrapping at its edges, with
	 * the delay eased linearly from the start value to the end value.
	 */
	private void move(int aDeltaX, int aDeltaY, int aSteps, int aStartDelayMillis, int aEndDelayMillis) {
		requireWorkerThread();
		if (aSteps <= 0) {
			throw new IllegalArgumentException("The number of movement steps must be greater than zero!");
		}
		if (aStartDelayMillis < 0 || aEndDelayMillis < 0) {
			throw new IllegalArgumentException("Movement delays must not be negative!");
		}
		int eOffsetX = getPixmapOffsetX();
		int eOffsetY = getPixmapOffsetY();
		for (int i = 0; i < aSteps; i++) {
			// The pixmap size is read on every step, so the wrap follows the current pixmap.
			eOffsetX = nextOffset(eOffsetX, aDeltaX, getRgbPixmap().getWidth());
			eOffsetY = nextOffset(eOffsetY, aDeltaY, getRgbPixmap().getHeight());
			setPixmapOffset(eOffsetX, eOffsetY);
			repaint();
			// Example: with 5 steps the progress values are 0, 0.25, 0.5, 0.75 and 1; a single
			// step uses the start delay alone.
			final double theProgress = aSteps == 1 ? 0d : (double) i / (aSteps - 1);
			delay(Math.round(aStartDelayMillis + (aEndDelayMillis - aStartDelayMillis) * theProgress));
		}
	}

	/**
	 * Copies one matrix pixel from the shifted source position, wrapping where wrapping is enabled
	 * and falling back to the inactive color outside the pixmap.
	 */
	private void paintPixelAt(RgbPixmapBuilder aFadeToPixmap, int aPosX, int aPosY, int aOffsetX, int aOffsetY) {
		final int theRawX = aPosX + aOffsetX;
		final int theRawY = aPosY + aOffsetY;
		// Offsets are validated as non-negative, so only the upper bound needs checking here.
		final boolean isWithinX = theRawX < aFadeToPixmap.getWidth();
		final boolean isWithinY = theRawY < aFadeToPixmap.getHeight();
		if ((isWithinX || isHorizontalWrapEnabled()) && (isWithinY || isVerticalWrapEnabled())) {
			// Example: with wrap on and a width of 20, a raw x of 23 reads source column 3.
			final int theSourceX = isHorizontalWrapEnabled() ? Math.floorMod(theRawX, aFadeToPixmap.getWidth()) : theRawX;
			final int theSourceY = isVerticalWrapEnabled() ? Math.floorMod(theRawY, aFadeToPixmap.getHeight()) : theRawY;
			setPixelAt(aFadeToPixmap.getPixelAt(theSourceX, theSourceY), aPosX, aPosY);
		} else {
			setColorAt(_inactivePixelColor, aPosX, aPosY);
		}
	}

	/**
	 * Setting the builder and offset before the repaint makes the final frame match the target
	 * exactly, whatever the fade painted.
	 */
	private void finishFade(RgbPixmapBuilder aFadeToPixmap, int aOffsetX, int aOffsetY) {
		_rgbPixmapBuilder = aFadeToPixmap;
		setPixmapOffset(aOffsetX, aOffsetY);
		repaint();
	}

	private void validateFadeArguments(RgbPixmapBuilder aFadeToPixmap, int aOffsetX, int aOffsetY, int aPixelDelayMillis) {
		if (aFadeToPixmap == null) {
			throw new NullPointerException("The fade target pixmap must not be null!");
		}
		if (aFadeToPixmap.getWidth() <= 0 || aFadeToPixmap.getHeight() <= 0) {
			throw new IllegalArgumentException("The fade target pixmap must have a positive dimension!");
		}
		if (aOffsetX < 0 || aOffsetY < 0) {
			throw new IllegalArgumentException("Fade offsets must not be negative!");
		}
		if (aPixelDelayMillis < 0) {
			throw new IllegalArgumentException("The pixel delay must not be negative!");
		}
	}

	private void requireWorkerThread() {
		if (Platform.isFxApplicationThread()) {
			throw new IllegalStateException("Blocking pixel-grid animations must be invoked from a worker thread!");
		}
	}

	/**
	 * An interrupt restores the interrupted flag and aborts the animation with an unchecked
	 * exception, leaving it part-way done.
	 */
	private void delay(long aDelayMillis) {
		try {
			Thread.sleep(aDelayMillis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new CancellationException("The pixel-grid animation was interrupted.");
		}
	}
}
