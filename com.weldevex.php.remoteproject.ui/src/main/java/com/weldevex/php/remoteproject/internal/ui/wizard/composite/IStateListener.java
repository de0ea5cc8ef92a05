/*
 * Callback the connection composite calls after its host selection or fields change.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard.composite;

public interface IStateListener {

		public void onStateChanged() throws RemoteConnectionSelectionException;

}
