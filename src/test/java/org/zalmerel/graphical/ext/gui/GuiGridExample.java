/*
 * Builds a window with a pixel banner above a draggable viewport onto a 10 x 10 grid of labelled
 * fields. It then starts a background thread that loops the banner through fades and scrolls,
 * while the window itself is set up in start on the JavaFX application thread.
 */
package org.zalmerel.graphical.ext.gui;

import java.util.concurrent.CancellationException;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.zalmerel.graphical.GridMode;
import org.zalmerel.graphical.MoveMode;
import org.zalmerel.graphical.PixelShape;
import org.zalmerel.graphical.RgbPixmapBuilder;

/**
 * Shows a scrolling and fading banner above a draggable 4 x 3 viewport onto a
 * 10 x 10 grid of fields, until its window is closed.
 */
public class GuiGridExample extends Application {

	public static void main(String[] aArgs) {
		launch(aArgs);
	}

	@Override
	public void start(Stage aStage) {
		final GuiPixGridBannerPanel theBanner = new GuiPixGridBannerPanel(32, 8, "#000000", 8, 8, PixelShape.ELLIPSE, 1f, "#303030", "#202020", 6, 6, 6, 6, 2, 4f, false, 2, 4f, false);
		theBanner.setHorizontalWrapEnabled(true);
		final GuiGridViewportPane theViewport = new GuiGridViewportPane();
		for (int eIndex = 0; eIndex < 100; eIndex++) {
			// Index 23 gives the label "3,2" and column 3, row 2, so the hundred labels fill the
			// grid row by row.
			final Label theField = new Label(eIndex % 10 + "," + eIndex / 10);
			theField.setStyle("-fx-background-color: #d8e0f0; -fx-alignment: center;");
			GridPane.setConstraints(theField, eIndex % 10, eIndex / 10);
			theViewport.getChildren().add(theField);
		}
		// With cells of 80 + 4 by 40 + 4 points the viewport shows 4 x 3 of them, and in the
		// closed 10 x 10 grid the offset 3, 3 lies within the largest allowed offset 6, 7.
		theViewport.withFieldDimension(80, 40, 4).withViewportDimension(4, 3).withDragOpacity(0.6).withMoveMode(MoveMode.SMOOTH).withGridMode(GridMode.CLOSED).withMoveViewportDurationMillis(300).withDragViewportDurationMillis(200).withViewportOffset(3, 3);
		aStage.setTitle("Pixel-grid banner and grid viewport");
		aStage.setScene(new Scene(new VBox(10, theBanner, theViewport)));
		aStage.show();
		final RgbPixmapBuilder theBands = new RgbPixmapBuilder(48, 8);
		final RgbPixmapBuilder theStripes = new RgbPixmapBuilder(32, 8);
		for (int eY = 0; eY < 8; eY++) {
			for (int eX = 0; eX < 48; eX++) {
				// The shift is 0, 8 or 16 bits for columns 0–15, 16–31 and 32–47, giving blue,
				// green and red bands of 16 columns each.
				theBands.setPixelAt(0xFF << eX / 16 * 8, eX, eY);
			}
			for (int eX = 0; eX < 32; eX++) {
				// The color flips each time x + y passes a multiple of 4, giving diagonal stripes
				// four pixels wide.
				theStripes.setPixelAt((eX + eY) / 4 % 2 == 0 ? 0xFFFFFF : 0x0040C0, eX, eY);
			}
		}
		final Thread theWorker = new Thread(() -> {
			try {
				while (true) {
					theBanner.stepFadeToPixmap(theBands, 0, 0, 7, 4);
					theBanner.moveEast(48, 60, 20);
					theBanner.moveSouthWest(8, 80, 80);
					theBanner.moveNorth(8, 40, 80);
					theBanner.rndFadeToPixmap(theStripes, 0, 0, 0.05f, 4);
					theBanner.moveWest(32, 30, 60);
				}
			} catch (CancellationException e) {
				// Interrupted as the window closed.
			}
		});
		// As a daemon the endless worker does not keep the JVM running once the window is closed.
		theWorker.setDaemon(true);
		theWorker.start();
	}
}
