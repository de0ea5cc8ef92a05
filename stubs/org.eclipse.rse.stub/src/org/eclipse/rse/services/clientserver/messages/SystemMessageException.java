/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.services.clientserver.messages;

/** A failed remote operation; the message carries the server's reason. */
public class SystemMessageException extends Exception {

	private static final long serialVersionUID = 1L;

	public SystemMessageException(String message) {
		super(message);
	}

	public SystemMessageException(String message, Throwable cause) {
		super(message, cause);
	}
}
