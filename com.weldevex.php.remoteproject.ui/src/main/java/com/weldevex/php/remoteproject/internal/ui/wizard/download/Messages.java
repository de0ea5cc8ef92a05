/*
 * Holds the localized strings for the download wizard and its filter page. The static initializer
 * has NLS fill each public static field with the bundle value whose key equals the field name.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard.download;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.weldevex.php.remoteproject.internal.ui.wizard.download.messages"; //$NON-NLS-1$
	public static String RemoteFilesDownloadFilterPage_0;
	public static String RemoteFilesDownloadFilterPage_1;
	public static String RemoteProjectDownloadWizard_Description;
	public static String RemoteProjectDownloadWizard_Title;
	public static String RemoteProjectDownloadWizard_windowTitle;
	public static String RemoteFilesDownloadFilterPage_ConfirmationMessage;
	public static String RemoteProjectDownloadWizard_CouldNotDownload_Error;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private constructor, so the class is only used through its static fields.
	 */
	private Messages() {
	}
}
