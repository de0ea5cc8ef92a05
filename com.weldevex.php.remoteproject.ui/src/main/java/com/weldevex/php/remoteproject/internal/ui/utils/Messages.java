/*
 * Localized text for the utils package; NLS fills UIUtil_0, the Manage button label, from the
 * messages bundle by field name.
 */
package com.weldevex.php.remoteproject.internal.ui.utils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.weldevex.php.remoteproject.internal.ui.utils.messages"; //$NON-NLS-1$
	public static String UIUtil_0;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
