/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.services.clientserver.messages;

/** The remote file or folder does not exist. */
public class SystemElementNotFoundException extends SystemMessageException {

	private static final long serialVersionUID = 1L;

	public SystemElementNotFoundException(String message) {
		super(message);
	}

	public SystemElementNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
