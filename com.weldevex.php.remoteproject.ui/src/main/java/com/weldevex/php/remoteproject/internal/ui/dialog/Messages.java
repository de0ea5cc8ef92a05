package com.weldevex.php.remoteproject.internal.ui.dialog;

import org.eclipse.osgi.util.NLS;

/**
 * Internationalized messages for the dialogs in this package
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.weldevex.php.remoteproject.internal.ui.dialog.messages"; //$NON-NLS-1$
	/**
	 * NLS fills each field from the key of the same name in the messages bundle when this class
	 * loads.
	 */
	public static String GrantPermissionDialog_0;
	public static String GrantPermissionDialog_2;
	public static String GrantPermissionDialog_3;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
