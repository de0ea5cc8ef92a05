package com.weldevex.php.remoteproject.core.connection;

/**
 * Thrown when a connection to a remote host cannot be established.
 */
public class ConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectionException(String message) {
		super(message);
	}

	public ConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
