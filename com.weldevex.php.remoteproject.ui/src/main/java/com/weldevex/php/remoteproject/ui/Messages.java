/*
 * Binds each public static String field to the entry with the same key in a properties bundle
 * through the Eclipse NLS mechanism, so that user-visible texts can be translated without touching
 * code. The fields are filled once, when the class is first loaded, by the static initializer, and
 * afterwards are read directly, for example by RSEPropertiesPage.validatePage for its page
 * messages.
 */
package com.weldevex.php.remoteproject.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Base name of the bundle, resolved on the classpath as messages.properties plus
	 * locale-specific variants such as messages_de.properties.
	 */
	private static final String BUNDLE_NAME = "com.weldevex.php.remoteproject.ui.messages"; //$NON-NLS-1$

	/**
	 * Each field name must match a key in the bundle exactly; NLS fills a field with no matching
	 * key with a "missing message" text instead of failing, and it reports keys that have no
	 * field.
	 */
	public static String RemoteProjectPropertyPage_0;
	public static String RemoteProjectPropertyPage_CouldNotUpdateDebuggerSettings_Error;

	public static String RemoteProjectPropertyPage_NotZSWarning;
	
	public static String RemoteProjectPropertyPage_EnableRemoteConnectionPropertiesCheckboxText0;
	
	public static String RemoteProjectPropertyPage_2;
	public static String RemoteProjectPropertyPage_3;
	
	public static String RemoteProjectPropertyPage_3_local;
	
	public static String RemoteProjectPropertyPage_9;
	
	public static String RemoteProjectPropertyPage_4;
	
	public static String RemoteProjectPropertyPage_5;
	
	public static String RemoteProjectPropertyPage_6;
	
	public static String RemoteProjectPropertyPage_UploadDirDesc;
	
	public static String RemoteProjectPropertyPage_10;
	
	public static String RemoteProjectPropertyPage_RemoteServerSaveMode;
	
	public static String RemoteProjectPropertyPage_bad_format_for_Server_URL;

	public static String RemoteProjectPropertyPage_BrowseButton;
	public static String RemoteProjectPropertyPage_BrowseDialogTitle;
	public static String RemoteProjectPropertyPage_DirNotExistError;
	public static String RemoteProjectPropertyPage_NoDirError;
	public static String RemoteProjectPropertyPage_NotAbsoluteError;
	public static String RemoteProjectPropertyPage_NoConnectionSelected_Error;
	public static String RemoteProjectPropertyPage_NoFolderError;
	
	public static String RemoteProjectPropertyPage_FilterTypesButton;
	
	public static String RemoteProjectPropertyPage_Description;
	
	/**
	 * Shown by validatePage in RSEPropertiesPage when the corresponding host, port, username or
	 * initial-directory field is empty.
	 */
	public static String RSEPropertiesPage_HostnameMessage;
	public static String RSEPropertiesPage_InitDirMessage;
	public static String RSEPropertiesPage_PortMessage;
	public static String RSEPropertiesPage_UsernameMessage;
	
	public static String RemoteProjectPropertyPage_LocalWarningTitle;
	public static String RemoteProjectPropertyPage_LocalWarningMessage;
	
	public static String RemoteProjectPropertyPage_DisableTitle;
	public static String RemoteProjectPropertyPage_DisableMessage;
	
	public static String AutoDeployJob_Title;
	public static String AutoDeployJob_ValidationErrorTitle;
	public static String AutoDeployJob_ValidationResultFail;
	public static String AutoDeployJob_ValidationResultTitle;

	public static String OnRunLaunchDelegateListener_AutomaticUpload_Title;
	public static String OnRunLaunchDelegateListener_ErrorWhileUploadingResources_Title;
	public static String OnRunLaunchDelegateListener_NoProjectForLaunchConfiguration_Error;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so that the class is used only through its static fields.
	 */
	private Messages() {
	}
}
