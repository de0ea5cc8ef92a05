/*
 * Holds localized strings in public static fields that NLS fills at class load from the bundle
 * named by BUNDLE_NAME, matching each field to the key with the same name.
 */
package com.weldevex.php.remoteproject.ui.project;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.weldevex.php.remoteproject.ui.project.messages"; //$NON-NLS-1$

	public static String RemoteProjectBootstrap_Delete_the_remote_files_DESCRPTION;
	public static String RemoteProjectBootstrap_Delete_the_remote_files_TITLE;

	public static String RemoteProjectBootstrap_Switch_to_Manual_Mode_Question;
	public static String RemoteProjectBootstrap_SwitchingUploadMode_JobName;
	public static String RemoteProjectBootstrap_SwitchingUploadMode_TaskName;
	public static String RemoteProjectBootstrap_AutomaticUpload_TITLE;

	/**
	 * Used by the console class as its display name.
	 */
	public static String RemoteProjectResourcesConsole_name;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
