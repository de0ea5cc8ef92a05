/*
 * Holds the localized strings of the upload wizard as static fields that NLS fills from a
 * properties bundle when the class loads.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard.upload;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Base name of the properties bundle; each public static field below receives the value of the
	 * key with the same name.
	 */
	private static final String BUNDLE_NAME = "com.weldevex.php.remoteproject.internal.ui.wizard.upload.messages"; //$NON-NLS-1$

	public static String RemoteFilesDownloadFilterPage_1;

	public static String RemoteProjectUploadWizard_0;

	public static String RemoteProjectUploadWizard_1;

	public static String RemoteProjectUploadWizard_description;

	public static String RemoteProjectUploadWizard_title;

	public static String RemoteProjectUploadWizard_windowTitle0;

	public static String RemoteProjectUploadWizard_ErrorWhileUploadingResources_Title;

	public static String RemoteProjectUploadWizard_AutomaticUpload_Title;

	public static String RemoteProjectUploadWizard_CouldNotUploadResources_Error;

	public static String RemoteProjectUploadWizard_CouldNotCopyFiles_Error;

	public static String RemoteFilesUploadFilterPage_ConfirmationMessage;

	public static String RemoteProjectUploadWizard_UploadLocalJobTitle;

	public static String RemoteProjectUploadWizard_UploadLocalJobMessage;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is never instantiated; callers read the static fields only.
	 */
	private Messages() {
	}
}
