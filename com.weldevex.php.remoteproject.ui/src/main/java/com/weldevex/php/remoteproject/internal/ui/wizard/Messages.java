/*
 * Holds the localized UI strings for the remote-project wizard package. The static block calls
 * NLS.initializeMessages, which reads the messages properties bundle and assigns its text to each
 * public static String field whose name matches a key. The fields are filled once, when the class
 * is first initialized, so any code that reads one of them triggers the load first.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS lets initializeMessages find and assign the public static String fields below by
 * reflection.
 */
public class Messages extends NLS {
	/**
	 * Resolves to a messages.properties file in this package, so it must follow the package path
	 * if the class or bundle moves.
	 */
	private static final String BUNDLE_NAME = "com.weldevex.php.remoteproject.internal.ui.wizard.messages"; //$NON-NLS-1$
	/**
	 * Each field name is a key in the bundle, so renaming a field also requires renaming its key,
	 * or the field will not get the bundle's text.
	 */
	public static String ConfigurePhpProjectWorkspaceJob_0;
	public static String ConfigurePhpProjectWorkspaceJob_1;
	public static String CreateProjectWorkspaceJob_0;
	public static String CreateProjectWorkspaceJob_1;
	public static String RemoteConnectionManagerWizard_label0;
	public static String RemoteConnectionManagerWizard_label1;
	public static String RemoteConnectionManagerWizard_label2;
	public static String ValidatePageParametersWithProgressBar_0;
	public static String ValidatePageParametersWithProgressBar_2;
	public static String ValidatePageParametersWithProgressBar_ValidationMessage_remoteDirectoryMissing;
	public static String ValidatePageParametersWithProgressBar_ValidationMessage_RemoteServerError;
	public static String ValidatePageParametersWithProgressBar_ValidationMessage_TargetFolderMissing;
	public static String RemoteFilesFilterPageBase_FiltersLabel;
	public static String RemoteFilesFilterPageBase_FilterError;
	public static String RemoteFilesFilterPageBase_PageName;
	public static String RemoteProjectCreationWizard_0;
	public static String RemoteProjectCreationWizard_1;
	public static String RemoteProjectCreationWizard_CreateRemoteProjectTitle;
	public static String RemoteProjectCreationWizard_CreateRemoteProjectDescription;
	public static String RemoteProjectCreationWizard_ConfigPageTitle;
	public static String RemoteProjectCreationWizard_ConfigPageDescription;
	public static String RemoteProjectCreationWizard_MsgBoxTitleConnectionError;
	public static String RemoteProjectCreationWizard_MsgBoxDescriptionConnectionError;
	public static String RemoteServerConfigurationPage_0;
	public static String RemoteServerConfigurationPage_1;
	public static String RemoteServerConfigurationPage_ScriptProjectTitle;
	public static String RemoteServerConfigurationPage_Title;
	public static String DataTransfer_selectTypes;
	public static String DataTransfer_selectAll;
	public static String DataTransfer_deselectAll;
	public static String ModelTreeAndListGroup_ResolveDirMessage;
	public static String NewRemoteProjectCreationOp_0;
	public static String NewRemoteProjectCreationOp_DeletingFilesMessage;
	public static String NewRemoteProjectCreationPage_0;
	public static String NewRemoteProjectCreationPage_1;
	public static String NewRemoteProjectCreationPage_2;
	public static String NewRemoteProjectCreationPage_4;
	public static String NewRemoteProjectCreationPage_AppDirDesc;
	public static String NewRemoteProjectCreationPage_AppDirLabel;
	public static String NewRemoteProjectCreationPage_ProfileLabel;
	/**
	 * The misspelled prefix is part of the key and must match the properties file exactly.
	 */
	public static String PerfromFinishRunnableWithProgress_0;
	public static String PerfromFinishRunnableWithProgress_1;
	public static String PerfromFinishRunnableWithProgress_2;
	public static String PerfromFinishRunnableWithProgress_3;
	public static String PerfromFinishRunnableWithProgress_4;
	public static String PerfromFinishRunnableWithProgress_5;
	public static String PerfromFinishRunnableWithProgress_6;
	public static String PerfromFinishRunnableWithProgress_7;
	public static String PerfromFinishRunnableWithProgress_8;
	public static String RemoteServerConfigurationPage_NextMessage_Path;
	public static String RemoteServerConfigurationPage_NextMessage_SelectHost;
	public static String RemoteServerConfigurationPage_NextMessage_targetURL;
	public static String ScriptCapabilityConfigurationPage_op_desc_Script;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated; callers only read the static fields.
	 */
	private Messages() {
	}
}
