package com.weldevex.php.remoteproject.internal.core.utils;

/**
 * Colour of a console session: green for success, red for failure, blue for
 * information.
 */
public enum MessageColorEnum {
	/**
	 * Append new colours at the end, so the ordinals of these three stay 0, 1 and 2.
	 */
	GREEN, RED, BLUE
}
