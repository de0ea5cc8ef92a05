/*
 * Signals that the connection test found no initial remote directory on the host.
 */
package com.weldevex.php.remoteproject.internal.ui.connection.ftp;

@SuppressWarnings("serial")
public class InitialPathIsMissingException extends Exception {
	
	
}
