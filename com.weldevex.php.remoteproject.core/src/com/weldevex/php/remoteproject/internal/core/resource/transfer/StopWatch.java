package com.weldevex.php.remoteproject.internal.core.resource.transfer;

/**
 * Measures the time of a transfer from its creation on.
 */
public class StopWatch {

	private final long start = System.currentTimeMillis();

	/**
	 * @return the milliseconds since this stop watch was created
	 */
	public long getElapsed() {
		return System.currentTimeMillis() - start;
	}
}
