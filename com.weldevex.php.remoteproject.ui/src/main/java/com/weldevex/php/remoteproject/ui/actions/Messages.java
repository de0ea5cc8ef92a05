/*
 * Holds the text that DownloadAction shows in its dialogs, job name and progress. NLS fills each
 * static field when the class loads from the properties bundle named by BUNDLE_NAME, using the
 * field name as the key.
 */
package com.weldevex.php.remoteproject.ui.actions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.weldevex.php.remoteproject.ui.actions.messages"; //$NON-NLS-1$
	public static String DownloadAction_0;
	public static String DownloadAction_1;
	public static String DownloadAction_2;
	public static String DownloadAction_3;
	public static String DownloadAction_ConnectingMessage;
	public static String DownloadAction_ConnectionErrorMessage;
	public static String DownloadAction_ConnectionErrorTitle;
	public static String DownloadAction_DownloadJob;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
