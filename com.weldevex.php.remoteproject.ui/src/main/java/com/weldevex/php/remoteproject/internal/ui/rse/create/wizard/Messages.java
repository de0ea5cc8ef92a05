/*
 * Holds the localized strings for the host creation wizard and its page. The static initializer
 * has NLS fill each public static field from the messages bundle by matching keys to field names,
 * so renaming a field means renaming its key too. Three of the fields also serve as the
 * WizardModel keys that CreateNewRSEHostWizard reads.
 */
package com.weldevex.php.remoteproject.internal.ui.rse.create.wizard;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.weldevex.php.remoteproject.internal.ui.rse.create.wizard.messages"; //$NON-NLS-1$
	public static String CreateNewRSEHostPage_ValidationMessage_UniqeAliasName;
	public static String CreateNewRSEHostPage_HosName;
	public static String CreateNewRSEHostPage_SystemType;
	public static String CreateNewRSEHostPage_ValidationMessage_validHostName;
	public static String CreateNewRSEHostWizard_0;
	public static String CreateNewRSEHostWizard_1;
	public static String CreateNewRSEHostWizard_2;
	public static String CreateNewRSEHostWizard_3;
	public static String CreateNewRSEHostWizard_4;
	public static String CreateNewRSEHostWizard_CreateNewConnError;
	public static String CreateNewRSEHostWizard_Description;
	public static String CreateNewRSEHostWizard_Title;
	public static String CreateNewRSEHostWizard_WindowTitle;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
