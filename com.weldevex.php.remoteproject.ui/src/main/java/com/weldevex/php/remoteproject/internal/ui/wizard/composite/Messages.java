/*
 * Loads the localized strings used by the connection composite and its exception from a properties
 * bundle. When the class is first loaded, NLS fills each public static field from the bundle key
 * with the same name, so renaming a field also means renaming its key.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard.composite;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.weldevex.php.remoteproject.internal.ui.wizard.composite.messages"; //$NON-NLS-1$

	public static String RemoteConnectionProfileComposite_0;

	public static String RemoteConnectionProfileComposite_1;

	public static String RemoteConnectionProfileComposite_NoDirError;

	public static String RemoteConnectionProfileComposite_NoProfileError;

	public static String RemoteConnectionProfileComposite_RemoteConnection;

	public static String RemoteConnectionProfileComposite_ServerURL;

	public static String RemoteConnectionProfileComposite_UploadDirectory;

	public static String RemoteConnectionSelectionException_0;

	public static String RemoteConnectionSelectionException_1;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private because the class is only used through its static fields.
	 */
	private Messages() {
	}

}
