package org.zalmerel.graphical;

/**
 * Whether a viewport's offset is kept within its grid (closed) or not (open).
 */
public enum GridMode {
	/**
	 * CLOSED clamps the offset in moveViewport; OPEN leaves it as given.
	 */
	CLOSED, OPEN
}
