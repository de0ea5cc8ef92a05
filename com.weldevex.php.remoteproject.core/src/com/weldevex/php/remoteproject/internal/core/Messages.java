/*
 * Holds the core's user-visible texts as public static String fields, which Eclipse NLS fills from
 * a properties bundle when the class is first loaded.
 */
package com.weldevex.php.remoteproject.internal.core;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Resolves to messages.properties in this package, plus any locale variants NLS picks for the
	 * current locale.
	 */
	private static final String BUNDLE_NAME = "com.weldevex.php.remoteproject.internal.core.messages"; //$NON-NLS-1$
	/**
	 * Each field's name must equal a key in the bundle, so renaming a field means renaming its key
	 * too.
	 */
	public static String UploadTrigger_Manually;
	public static String UploadTrigger_ManuallyDescription;
	public static String UploadTrigger_OnRun;
	public static String UploadTrigger_OnRunDescription;
	public static String UploadTrigger_OnSave;
	public static String UploadTrigger_OnSaveDescription;
	public static String RSEUtil_ConnectionFailed;
	public static String ProjectHelper_ServerName;
	public static String ProjectHelper_ServerNotAdded;
	public static String RemoteConnectionProfile_NoHost;
	public static String RemoteConnectionProfile_Uploaded;
	public static String RemoteConnectionProfile_UploadFailed;
	public static String RemoteConnectionProfile_Downloaded;
	public static String RemoteConnectionProfile_DownloadFailed;
	public static String RemoteConnectionProfile_DownloadErrors;
	public static String RemoteConnectionProfile_Deleted;
	public static String RemoteConnectionProfile_DeleteFailed;
	public static String RemoteProjectEventManager_JobName;
	public static String RemoteProjectEventManager_Copied;
	public static String RemoteProjectEventManager_CopyFailed;
	public static String RemoteProjectEventManager_Deleted;
	public static String RemoteProjectEventManager_DeleteFailed;
	public static String PrivilegesUtil_ApplicationName;

	static {
		// Runs once when the class loads, so the fields are filled before any code can read them.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Only the static fields are used, so no instances are created.
	 */
	private Messages() {
	}
}
