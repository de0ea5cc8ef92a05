package com.weldevex.php.remoteproject.internal.core;

import com.weldevex.php.remoteproject.internal.core.resource.listeners.IUserMessageListner;
import com.weldevex.php.remoteproject.internal.core.utils.MessageColorEnum;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Display;

/**
 * Hands the core's messages and questions to the registered
 * {@link IUserMessageListner}s (the UI's console and dialogs).
 */
public class MessageDelegator {

	private static final List<IUserMessageListner> LISTENERS = new CopyOnWriteArrayList<IUserMessageListner>();

	public static void addUserMessageListener(IUserMessageListner listener) {
		LISTENERS.add(listener);
	}

	public static void startConsoleSession(MessageColorEnum type) {
		for (IUserMessageListner listener : LISTENERS) {
			listener.startConsoleSession(type);
		}
	}

	public static void endConsoleSession() {
		for (IUserMessageListner listener : LISTENERS) {
			listener.endConsoleSession();
		}
	}

	public static void writeMessageToConsole(String message) {
		for (IUserMessageListner listener : LISTENERS) {
			listener.writeMessageToConsole(message);
		}
	}

	/**
	 * Writes one line in its own console session of the given colour.
	 */
	public static void writeConsoleLine(MessageColorEnum type, String message) {
		startConsoleSession(type);
		writeMessageToConsole(message);
		endConsoleSession();
	}

	public static void onUploadException(Exception ex, IProject project) {
		for (IUserMessageListner listener : LISTENERS) {
			listener.onUploadException(ex, project);
		}
	}

	/**
	 * @return <code>true</code> only if there are listeners and all of them
	 *         approve the deletion of the remote file
	 */
	public static boolean requestUserApproval(final String remoteFile) {
		if (LISTENERS.isEmpty()) {
			return false;
		}
		final boolean[] approved = { true };
		Runnable ask = new Runnable() {
			public void run() {
				for (IUserMessageListner listener : LISTENERS) {
					if (!listener.onRequestUserApproval(remoteFile)) {
						approved[0] = false;
						return;
					}
				}
			}
		};
		// the listeners ask in dialogs: on the UI thread
		Display display = Display.getDefault();
		if (display.getThread() == Thread.currentThread()) {
			ask.run();
		} else {
			display.syncExec(ask);
		}
		return approved[0];
	}
}
