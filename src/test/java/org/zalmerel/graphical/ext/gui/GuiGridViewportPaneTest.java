/*
 * Tests the grid viewport pane on a 5 x 4 grid of empty regions. It checks that each overload of
 * the with-methods sets field size, viewport size and offset, that a closed grid clamps the offset
 * while a smooth move leaves the fields in place, and that a drag shifts the fields and settles on
 * the nearest field. Each body runs through FxThread.call on the JavaFX application thread, so a
 * failed assertion reaches the test wrapped in the task's exception.
 */
package org.zalmerel.graphical.ext.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;

import org.junit.jupiter.api.Test;
import org.zalmerel.graphical.DimensionAccessor;
import org.zalmerel.graphical.GridMode;
import org.zalmerel.graphical.MoveMode;
import org.zalmerel.graphical.Offset;
import org.zalmerel.graphical.PositionAccessor;

class GuiGridViewportPaneTest {

	/** Two ints given as a dimension, an offset and a position. */
	private record Pair(int aX, int aY) implements DimensionAccessor, Offset, PositionAccessor {
		public int getWidth() { return aX; }
		public int getHeight() { return aY; }
		public int getOffsetX() { return aX; }
		public int getOffsetY() { return aY; }
		public int getPositionX() { return aX; }
		public int getPositionY() { return aY; }
	}

	@Test
	void configuresThroughEveryForm() throws Exception {
		FxThread.call(() -> {
			final GuiGridViewportPane theSource = grid().withFieldDimension(20, 10, 2).withViewportDimension(3, 2).withViewportOffset(1, 1);
			final GuiGridViewportPane thePane = grid().withFieldDimension(theSource).withViewportDimension(theSource).withViewportOffset(theSource);
			// With cells of 20 + 2 by 10 + 2 points the pane is 3 x 22 = 66 wide and 2 x 12 = 24
			// high; the move duration is left at zero, so the offset shows at once.
			assertEquals(66, thePane.getPrefWidth());
			assertEquals(24, thePane.getMaxHeight());
			assertPlaced(thePane, 1, 1);
			// The casts pick one offset overload, as Pair is both an Offset and a
			// PositionAccessor; the dimension form keeps the gap of 2, giving 2 x 32 = 64 and 3 x
			// 17 = 51.
			thePane.withFieldDimension(new Pair(30, 15)).withViewportDimension(new Pair(2, 3)).withViewportOffset((Offset) new Pair(2, 0));
			assertEquals(64, thePane.getMinWidth());
			assertEquals(51, thePane.getPrefHeight());
			assertPlaced(thePane, 2, 0);
			// A 4 x 1 viewport over 5 x 4 fields allows offsets up to 1, 3, so 0, 3 and then 1, 2
			// are kept as given.
			thePane.withFieldWidth(10).withFieldHeight(5).withFieldGap(0).withViewportWidth(4).withViewportHeight(1).withViewportOffset((PositionAccessor) new Pair(0, 3));
			assertEquals(40, thePane.getPrefWidth());
			assertPlaced(thePane.withViewportOffsetX(1).withViewportOffsetY(2), 1, 2);
			return null;
		});
	}

	@Test
	void movesClampedWhenClosedAtOnceWhenJumpy() throws Exception {
		FxThread.call(() -> {
			final GuiGridViewportPane thePane = grid().withFieldDimension(20, 10, 2).withViewportDimension(3, 2).withMoveViewportDurationMillis(500);
			thePane.withViewportOffset(9, -3);
			// X is clamped to 5 - 3 = 2 and y to at least 0.
			assertEquals(2, thePane.getViewportOffsetX());
			assertEquals(0, thePane.getViewportOffsetY());
			// Smooth: the fields have yet to glide there.
			assertPlaced(thePane, 0, 0);
			thePane.withMoveMode(MoveMode.JUMPY).withGridMode(GridMode.OPEN).withViewportOffset(9, -3);
			assertPlaced(thePane, 9, -3);
			return null;
		});
	}

	@Test
	void dragMovesToNearestFieldShowingDragOpacity() throws Exception {
		FxThread.call(() -> {
			final GuiGridViewportPane thePane = grid().withFieldDimension(20, 10, 2).withViewportDimension(3, 2).withDragOpacity(0.5).withMoveMode(MoveMode.JUMPY);
			thePane.fireEvent(mouse(MouseEvent.MOUSE_PRESSED, 60, 20));
			thePane.fireEvent(mouse(MouseEvent.MOUSE_DRAGGED, 27, 6));
			assertEquals(0.5, thePane.getOpacity());
			// The grip is at 60 points, so dragging to 27 shows offset 33 / 22 = 1.5 fields and
			// places column 0 at -1.5 x 22 = -33.
			assertEquals(-33, thePane.getChildren().get(0).getLayoutX(), 1e-9);
			thePane.fireEvent(mouse(MouseEvent.MOUSE_DRAGGED, 0, 8));
			thePane.fireEvent(mouse(MouseEvent.MOUSE_RELEASED, 0, 8));
			assertEquals(1.0, thePane.getOpacity());
			// 60 points are 2.7 fields, the nearest being 3, clamped to 2; 12 points are 1 field.
			assertEquals(2, thePane.getViewportOffsetX());
			assertPlaced(thePane, 2, 1);
			return null;
		});
	}

	/** Returns a pane over a grid of 5 x 4 fields. */
	private static GuiGridViewportPane grid() {
		final GuiGridViewportPane thePane = new GuiGridViewportPane();
		for (int eIndex = 0; eIndex < 20; eIndex++) {
			final Region theField = new Region();
			GridPane.setConstraints(theField, eIndex % 5, eIndex / 5);
			thePane.getChildren().add(theField);
		}
		return thePane;
	}

	private static MouseEvent mouse(EventType<MouseEvent> aType, double aX, double aY) {
		// The point is given as both scene and screen coordinates, clicked once with the primary
		// button down and no modifier keys.
		return new MouseEvent(aType, aX, aY, aX, aY, MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, false, null);
	}

	private static void assertPlaced(GuiGridViewportPane aPane, int aOffsetX, int aOffsetY) {
		for (Node e : aPane.getChildren()) {
			// Expects each field at its column and row minus the offset, in cells of field size
			// plus gap, and sized to the field width.
			assertEquals((GridPane.getColumnIndex(e) - aOffsetX) * (aPane.getFieldWidth() + aPane.getFieldGap()), e.getLayoutX());
			assertEquals((GridPane.getRowIndex(e) - aOffsetY) * (aPane.getFieldHeight() + aPane.getFieldGap()), e.getLayoutY());
			assertEquals(aPane.getFieldWidth(), e.getLayoutBounds().getWidth());
		}
	}
}
