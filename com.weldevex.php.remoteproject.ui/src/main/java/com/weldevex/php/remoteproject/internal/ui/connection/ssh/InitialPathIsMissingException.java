/*
 * Signals that the SSH connection test found no initial remote directory.
 */
package com.weldevex.php.remoteproject.internal.ui.connection.ssh;

@SuppressWarnings("serial")
public class InitialPathIsMissingException extends Exception {
	
	
}
