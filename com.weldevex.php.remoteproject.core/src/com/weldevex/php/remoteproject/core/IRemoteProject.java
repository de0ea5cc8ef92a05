package com.weldevex.php.remoteproject.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.rse.core.model.IHost;

/**
 * The upload settings of a workspace project: whether its files are uploaded,
 * to a remote host (connection profile and upload folder below the host's
 * initial directory) or to a local folder, and when.
 */
public interface IRemoteProject {

	IProject getProject();

	String getName();

	boolean isUploadEnabled();

	void setUploadEnabled(boolean enabled);

	boolean isRemoteEnabled();

	void setRemoteEnabled(boolean enabled);

	boolean isLocalEnabled();

	void setLocalEnabled(boolean enabled);

	IHost getRemoteHost();

	void setRemoteHost(IHost host);

	IPath getRemoteUploadFolder();

	void setRemoteUploadFolder(IPath folder);

	IPath getLocalUploadFolder();

	void setLocalUploadFolder(IPath folder);

	UploadTrigger getUploadTrigger();

	/**
	 * @param trigger
	 *            the new trigger; <code>null</code> keeps the current one
	 */
	void setUploadTrigger(UploadTrigger trigger);

	/**
	 * @return <code>true</code> if the project's files are uploaded before a
	 *         PHP launch
	 */
	boolean isOnRunTrigger();

	/**
	 * Writes the settings to the project's preferences.
	 */
	void saveSettings();
}
