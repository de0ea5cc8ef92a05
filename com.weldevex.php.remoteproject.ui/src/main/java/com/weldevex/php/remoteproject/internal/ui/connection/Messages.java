package com.weldevex.php.remoteproject.internal.ui.connection;

import org.eclipse.osgi.util.NLS;

/**
 * NLS fills these fields from the messages bundle in this package. Each field name must equal a
 * key in that properties file, so renaming a field means renaming its key too.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.weldevex.php.remoteproject.internal.ui.connection.messages"; //$NON-NLS-1$
	public static String RemoteConnectionManagerPage_AddButton;
	public static String RemoteConnectionManagerPage_RemoveButton;
	public static String RemoteConnectionManagerPage_AliasName;
	public static String RemoteConnectionManagerPage_TestConnection;
	public static String RemoteConnectionManagerPage_1;
	public static String RemoteConnectionManagerPage_2;
	public static String RemoteConnectionManagerPage_InitialDirectory;
	public static String RemoteConnectionManagerPage_MessageBoxDescription_DeleteConnectionConfirmation;
	public static String RemoteConnectionManagerPage_MessageBoxTitle_DeleteConnectionConfirmation;	
	public static String InitialPathIsMissingException_PathNotExistMessage;
	
	public static String RemoteConnectionManagerWizard_Title;
	public static String RemoteConnectionManagerWizard_Description;
	public static String RemoteConnectionManagerWizard_WindowTitle0;
	
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
