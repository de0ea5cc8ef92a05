/*
 * Each public static String field gets the text of the key with the same name from the messages
 * bundle when the class is loaded, through NLS. The private constructor keeps the class from being
 * instantiated.
 */
package com.weldevex.php.ide.internal.ui.wizards;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.weldevex.php.ide.internal.ui.wizards.messages"; //$NON-NLS-1$
	public static String AbstractNewProjectCreationPage_ProjectName;
	public static String AbstractNewProjectCreationPage_Location;
	public static String AbstractNewProjectCreationPage_EmptyName;
	public static String AbstractNewProjectCreationPage_ProjectExists;
	public static String NewProjectLibPage_Title;
	public static String NewProjectLibPage_Description;
	public static String NewProjectLibPage_Summary;
	public static String NewProjectLibPage_DefaultServer;
	public static String NewProjectCreationOperation_Task;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
