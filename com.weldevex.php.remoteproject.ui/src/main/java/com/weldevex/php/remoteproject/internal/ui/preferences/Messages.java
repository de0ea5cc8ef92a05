/*
 * Holds the localized strings for the automatic upload fragments. When the class loads, NLS fills
 * each public static field from the bundle entry whose key matches the field name.
 */
package com.weldevex.php.remoteproject.internal.ui.preferences;

import org.eclipse.osgi.util.NLS;

/**
 * Internationalized messages for the preference fragments in this package
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.weldevex.php.remoteproject.internal.ui.preferences.messages"; //$NON-NLS-1$

	public static String AutomaticUploadCompositeFragment_Title;
	public static String AutomaticUploadCompositeFragment_Desc;
	public static String AutomaticUploadCompositeFragment_ProfileLabel;
	public static String AutomaticUploadCompositeFragment_Name;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
