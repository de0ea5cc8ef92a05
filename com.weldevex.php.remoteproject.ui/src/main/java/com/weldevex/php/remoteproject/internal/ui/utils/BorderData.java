/*
 * Declares four public static BorderData constants, one per compass side, each initialized to
 * null.
 */
package com.weldevex.php.remoteproject.internal.ui.utils;

public class BorderData {
	public static final BorderData NORTH = null;
	public static final BorderData SOUTH = null;
	public static final BorderData EAST = null;
	public static final BorderData WEST = null;
}
