package com.weldevex.php.remoteproject.internal.core.resource.listeners;

import com.weldevex.php.remoteproject.internal.core.utils.MessageColorEnum;

import org.eclipse.core.resources.IProject;

/**
 * Receives what the core has to tell or ask the user (console lines, upload
 * errors, approval of remote deletions).
 */
public interface IUserMessageListner {

	void onUploadException(Exception ex, IProject project);

	boolean onRequestUserApproval(String remoteFile);

	void startConsoleSession(MessageColorEnum type);

	void endConsoleSession();

	void writeMessageToConsole(String message);
}
