package org.zalmerel.graphical;

/**
 * How a viewport reaches a new offset: gliding there or at once.
 */
public enum MoveMode {
	/**
	 * JUMPY sets the shown offset at once, whatever duration is given.
	 */
	SMOOTH, JUMPY
}
