package com.weldevex.php.remoteproject.core.exceptions;

/**
 * Thrown when the files of a remote project cannot be transferred.
 */
public class RemoteProjectException extends Exception {

	private static final long serialVersionUID = 1L;

	public RemoteProjectException(String message) {
		super(message);
	}

	public RemoteProjectException(String message, Throwable cause) {
		super(message, cause);
	}
}
