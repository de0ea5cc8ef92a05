/*
 * Checked exception that IStateListener.onStateChanged may throw; notifyListeners logs it, and its
 * messages come from the localized bundle.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard.composite;

public class RemoteConnectionSelectionException extends Exception {
	public RemoteConnectionSelectionException() {
		super(Messages.RemoteConnectionSelectionException_0);
	}

	public RemoteConnectionSelectionException(Exception e) {
		super(Messages.RemoteConnectionSelectionException_1, e);
	}
}
