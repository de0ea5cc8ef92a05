/*
 * Localized strings for the filter wizard, its page and the inclusion and exclusion pattern
 * dialog. Loading the class runs NLS.initializeMessages, which assigns each public static field
 * the bundle value whose key matches the field name exactly.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard.filter;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, resolved through the class loader; unlike the download
	 * package's bundle, its last segment is capitalized.
	 */
	private static final String BUNDLE_NAME = "com.weldevex.php.remoteproject.internal.ui.wizard.filter.Messages"; //$NON-NLS-1$
	/**
	 * A key missing from the bundle leaves its field set to an NLS placeholder text rather than
	 * null.
	 */
	public static String EditFilterWizard_Title;
	public static String SetFilterWizardPage_ExclusionPattern;
	public static String SetFilterWizardPage_InclusionPattern;
	public static String ExclusionInclusionDialog_ChooseExclusionPattern_description;
	public static String ExclusionInclusionDialog_ChooseExclusionPattern_title;
	public static String ExclusionInclusionDialog_ChooseInclusionPattern_description;
	public static String ExclusionInclusionDialog_ChooseInclusionPattern_title;
	public static String ExclusionInclusionDialog_description2;
	public static String ExclusionInclusionDialog_exclusion_pattern_add;
	public static String ExclusionInclusionDialog_exclusion_pattern_add_multiple;
	public static String ExclusionInclusionDialog_exclusion_pattern_edit;
	public static String ExclusionInclusionDialog_exclusion_pattern_label;
	public static String ExclusionInclusionDialog_exclusion_pattern_remove;
	public static String ExclusionInclusionDialog_inclusion_pattern_add;
	public static String ExclusionInclusionDialog_inclusion_pattern_add_multiple;
	public static String ExclusionInclusionDialog_inclusion_pattern_edit;
	public static String ExclusionInclusionDialog_inclusion_pattern_label;
	public static String ExclusionInclusionDialog_inclusion_pattern_remove;
	public static String ExclusionInclusionDialog_title;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private constructor, so no instances are made and only the static fields are read.
	 */
	private Messages() {
	}
}
