/*
 * Offers static logging for the plug-in without keeping an instance: every logError overload
 * builds an ERROR status under PLUGIN_ID and passes it to log.
 */
package com.weldevex.php.remoteproject.core;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * Activator of the Remote Project core plug-in.
 */
public class Activator extends Plugin {

	public static final String PLUGIN_ID = "com.weldevex.php.remoteproject.core"; //$NON-NLS-1$

	public static String getId() {
		return PLUGIN_ID;
	}

	public static void logError(Throwable e) {
		logError(e.getMessage(), e);
	}

	public static void logError(String message, Throwable e) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
	}

	public static void log(IStatus status) {
		// ILog.of finds the log of the bundle that loaded Activator, so no plug-in instance has to
		// be stored or started first.
		ILog.of(Activator.class).log(status);
	}
}
