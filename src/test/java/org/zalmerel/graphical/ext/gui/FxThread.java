package org.zalmerel.graphical.ext.gui;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;

/**
 * Starts the JavaFX toolkit once for the tests and runs their calls on its
 * application thread.
 */
final class FxThread {

	static {
		// Platform.startup may run only once per JVM; a static initializer runs once when the
		// class loads.
		Platform.startup(() -> {});
	}

	/** Starts the toolkit: loading this class does, once. */
	static void startup() {
	}

	/** Runs the call on the application thread after all that is queued there, and returns its result. */
	static <T> T call(Callable<T> aCall) throws Exception {
		final FutureTask<T> theTask = new FutureTask<>(aCall);
		Platform.runLater(theTask);
		// Blocks until the call has run; a failure is rethrown wrapped in an ExecutionException.
		return theTask.get();
	}
}
