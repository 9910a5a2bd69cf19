/*
 * Checks a grid banner panel of 4 x 3 cells that shows a 6 x 5 test pixmap, covering its fixed
 * size, its fades and moves, and its checks on arguments and threads. Each check reads the panel
 * in two ways: through its pixmap snapshot and through a JavaFX snapshot taken on the FX thread.
 * Both readings are compared with the pixmap cells expected at the panel's offset. Panel calls run
 * on the test thread, and one call made on the FX thread must fail.
 */
package org.zalmerel.graphical.ext.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.ExecutionException;

import javafx.scene.image.Image;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zalmerel.graphical.PixelShape;
import org.zalmerel.graphical.RgbPixmapBuilder;

class GuiPixGridBannerPanelTest {

	/**
	 * Matches the background color given to the panel, just as INACTIVE matches its unlit pixel
	 * color.
	 */
	private static final int BACKGROUND = 0x102030;
	private static final int INACTIVE = 0x222222;

	// 4 x 3 pixels of 8 x 6 points (the width stretched to 4 x its space of 2) in a 1 point border,
	// so a cell is 10 x 8 points.
	private final GuiPixGridBannerPanel _panel = new GuiPixGridBannerPanel(4, 3, Color.rgb(0x10, 0x20, 0x30), 6, 6, PixelShape.RECTANGLE, 1f, Color.GRAY, Color.rgb(0x22, 0x22, 0x22), 2, 3, 4, 5, 2, 4f, false, 2, 0f, false);
	private final RgbPixmapBuilder _pixmap = new RgbPixmapBuilder(6, 5);

	@BeforeAll
	static void startToolkit() {
		// Starts the JavaFX toolkit once, before any snapshot is taken through FxThread.
		FxThread.startup();
	}

	GuiPixGridBannerPanelTest() {
		for (int eY = 0; eY < 5; eY++) {
			for (int eX = 0; eX < 6; eX++) {
				// Gives every pixel a color built from its coordinates, so a wrong offset shows up
				// as a wrong color; pixel (0, 0) gets 0x303099.
				_pixmap.setPixelAt((eX + 1) * 0x300000 + (eY + 1) * 0x3000 + 0x99, eX, eY);
			}
		}
	}

	@Test
	void showsBackgroundAndInactivePixelsAtItsFixedSize() throws Exception {
		// The width is a left margin of 4, four cells of 10, three gaps of 2 and a right margin of
		// 5, which is 55 in all; the height below works out the same way, 2 + 24 + 4 + 3 = 33.
		assertEquals(4 + 4 * 10 + 3 * 2 + 5, _panel.getPrefWidth());
		assertEquals(_panel.getPrefWidth(), _panel.getMaxWidth());
		assertEquals(2 + 3 * 8 + 2 * 2 + 3, _panel.getMinHeight());
		final Image theImage = FxThread.call(() -> _panel.snapshot(null, null));
		// Point (1, 1) lies in the top-left margin and so shows the background; the snapshot is
		// opaque, which is why the alpha byte is set.
		assertEquals(0xFF000000 | BACKGROUND, theImage.getPixelReader().getArgb(1, 1));
		// An empty pixmap leaves every cell inactive; this relies on both wraps being off at
		// first, since with wrap on the modulo by a zero width would throw.
		assertShows(new RgbPixmapBuilder(0, 0), 0, 0);
	}

	@Test
	void rndFadeShowsTargetAtOnceOrAtRandom() throws Exception {
		_panel.rndFadeToPixmap(_pixmap, 3, 3, 0f, 0);
		assertShows(_pixmap, 3, 3);
		// The target must already show when the call returns, as the assertion that follows
		// requires.
		_panel.rndFadeToPixmap(_pixmap, 1, 2, 0.3f, 0);
		assertShows(_pixmap, 1, 2);
	}

	@Test
	void stepFadeShowsTarget() throws Exception {
		_panel.stepFadeToPixmap(_pixmap, 3, 1, 5, 0);
		assertShows(_pixmap, 3, 1);
	}

	@Test
	void movesShiftOffsetModuloPixmapWithOrWithoutWrap() throws Exception {
		_panel.rndFadeToPixmap(_pixmap, 0, 0, 0f, 0);
		// Offsets wrap modulo the pixmap size even with wrap off, so 0 - 1 becomes 4 for a height
		// of 5.
		_panel.moveNorth(1, 0, 0);
		assertShows(_pixmap, 0, 4);
		// North-east by 2 and east by 1 give (3, 2), and the three southward moves then give (4,
		// 3), (4, 4) and (3, 0).
		_panel.moveNorthEast(2, 0, 0);
		_panel.moveEast(1, 0, 0);
		assertShows(_pixmap, 3, 2);
		_panel.moveSouthEast(1, 0, 0);
		_panel.moveSouth(1, 0, 0);
		_panel.moveSouthWest(1, 0, 0);
		assertShows(_pixmap, 3, 0);
		// West by 4 gives (5, 0), and north-west then gives (4, 4).
		_panel.moveWest(4, 0, 0);
		_panel.setHorizontalWrapEnabled(true);
		_panel.setVerticalWrapEnabled(true);
		_panel.moveNorthWest(1, 0, 0);
		assertShows(_pixmap, 4, 4);
	}

	@Test
	void rejectsWrongThreadAndArguments() {
		// A move made from the FX thread must fail, and the call wrapper reports the
		// IllegalStateException as the cause of an ExecutionException.
		final ExecutionException theException = assertThrows(ExecutionException.class, () -> FxThread.call(() -> {
			_panel.moveNorth(1, 0, 0);
			return null;
		}));
		assertInstanceOf(IllegalStateException.class, theException.getCause());
		// Each remaining call breaks one rule: a zero count or step number, a negative argument, a
		// zero-width pixmap, a fraction above 1 or a null pixmap.
		assertThrows(IllegalArgumentException.class, () -> _panel.moveEast(0, 0, 0));
		assertThrows(IllegalArgumentException.class, () -> _panel.moveEast(1, -1, 0));
		assertThrows(IllegalArgumentException.class, () -> _panel.stepFadeToPixmap(_pixmap, 0, 0, 0, 0));
		assertThrows(IllegalArgumentException.class, () -> _panel.stepFadeToPixmap(_pixmap, 0, -1, 1, 0));
		assertThrows(IllegalArgumentException.class, () -> _panel.rndFadeToPixmap(_pixmap, 0, 0, 1f, -1));
		assertThrows(IllegalArgumentException.class, () -> _panel.rndFadeToPixmap(new RgbPixmapBuilder(0, 3), 0, 0, 1f, 0));
		assertThrows(IllegalArgumentException.class, () -> _panel.rndFadeToPixmap(_pixmap, 0, 0, 1.5f, 0));
		assertThrows(NullPointerException.class, () -> _panel.stepFadeToPixmap(null, 0, 0, 1, 0));
	}

	/**
	 * Asserts that the snapshot and the canvas show the pixmap at the offset by
	 * the panel's wrap, the inactive color beyond it.
	 */
	private void assertShows(RgbPixmapBuilder aPixmap, int aOffsetX, int aOffsetY) throws Exception {
		assertEquals(aOffsetX, _panel.getPixmapOffsetX());
		assertEquals(aOffsetY, _panel.getPixmapOffsetY());
		final RgbPixmapBuilder theSnapshot = _panel.getPixmapSnapshot();
		final Image theImage = FxThread.call(() -> _panel.snapshot(null, null));
		for (int eY = 0; eY < 3; eY++) {
			for (int eX = 0; eX < 4; eX++) {
				int theX = eX + aOffsetX;
				int theY = eY + aOffsetY;
				// Wrap only changes which pixmap cell is read; without wrap, cells past the edge
				// show INACTIVE, so at offset (3, 3) column 3 and row 2 fall outside the 6 x 5
				// pixmap.
				theX = _panel.isHorizontalWrapEnabled() ? theX % aPixmap.getWidth() : theX;
				theY = _panel.isVerticalWrapEnabled() ? theY % aPixmap.getHeight() : theY;
				final int theRgb = theX < aPixmap.getWidth() && theY < aPixmap.getHeight() ? aPixmap.getPixelAt(theX, theY) : INACTIVE;
				assertEquals(theRgb, theSnapshot.getPixelAt(eX, eY));
				// Samples each cell 5 and 4 points inside it; the strides of 12 and 10 are the
				// cell width and height plus the gap of 2.
				assertEquals(0xFF000000 | theRgb, theImage.getPixelReader().getArgb(4 + eX * 12 + 5, 2 + eY * 10 + 4));
			}
		}
	}
}
