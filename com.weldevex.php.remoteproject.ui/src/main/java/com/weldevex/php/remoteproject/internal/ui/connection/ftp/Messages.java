/*
 * Holds the localized strings used by the FTP page and the connection test. The static block has
 * NLS.initializeMessages fill each public static field from the bundle key with the same name.
 */
package com.weldevex.php.remoteproject.internal.ui.connection.ftp;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Points at the bundle under the ssh package, so these fields are resolved against that
	 * package's keys.
	 */
	private static final String BUNDLE_NAME = "com.weldevex.php.remoteproject.internal.ui.connection.ssh.messages"; //$NON-NLS-1$
	/**
	 * FTPPage_0 labels the passive-mode checkbox, and FTPPage_1 labels the parser combo.
	 */
	public static String FTPPage_0;
	public static String FTPPage_1;
	public static String SSHPage_HostName;
	public static String SSHPage_Port;
	public static String SSHPage_UserName;
	public static String SSHPage_Password;
	public static String SSHPage_InitialDirectory;
	public static String SSHPage_Leave_password_empty_to_be_prompted;
	public static String SSHPage_Timeouts;
	public static String SSHPage_Test_Connection;
	public static String TestConnectionRunnableWithProgress_ConnectionOK;
	public static String TestConnectionRunnableWithProgress_ConnectionFailed;
	public static String TestConnectionRunnableWithProgress_5;
	public static String TestConnectionRunnableWithProgress_Disconnected;
	public static String TestConnectionRunnableWithProgress_8;
	public static String TestConnectionRunnableWithProgress_DisconnectionFailed;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor prevents instances; the fields are read only statically.
	 */
	private Messages() {
	}

}
