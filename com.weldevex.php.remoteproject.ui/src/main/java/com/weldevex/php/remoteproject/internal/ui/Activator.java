/*
 * Plug-in activator for the remote-project UI bundle. It keeps the running instance in a static
 * field that is set in start and cleared in stop. Static helpers write INFO, WARNING and ERROR
 * statuses to the plug-in log under PLUGIN_ID, and one of them also shows an error dialog on the
 * UI thread. Every log helper goes through getDefault(), so it works only while the bundle is
 * started.
 */
package com.weldevex.php.remoteproject.internal.ui;

import com.weldevex.php.remoteproject.internal.ui.utils.UIUtil;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.weldevex.php.remoteproject.ui";

	// Images
	public static final String IMAGE_WIZBAN_AUTOMATIC_UPLOAD = "icons/full/wizban/automatic_upload_wiz.png";
	public static final String IMAGE_WIZBAN_IMPORT_CONNECTIONS = "icons/full/wizban/newremotefolder_wiz.png";

	// The plugin instance
	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Assigned after super.start, so getDefault() only ever returns an initialized plug-in.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// From here on getDefault() returns null, so the static log helpers must not be called
		// after the bundle stops.
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	public static void logInfo(String message) {
		getDefault().getLog().log(new Status(IStatus.INFO, PLUGIN_ID, message));
	}

	public static void logWarning(String message, Throwable e) {
		getDefault().getLog().log(new Status(IStatus.WARNING, PLUGIN_ID, message, e));
	}

	public static void logWarning(Throwable e) {
		// The throwable's localized message becomes the log text, and it may be null.
		logWarning(e.getLocalizedMessage(), e);
	}

	public static void logError(String message, Throwable e) {
		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
	}

	public static void logError(Throwable e) {
		logError(e.getLocalizedMessage(), e);
	}

	public static void logAndShowError(final String title, final String message, final String detailMessage,
			final Throwable e) {
		// The log entry joins both texts as "message (detail)", e.g. "Upload failed (timeout)".
		logError(MessageFormat.format("{0} ({1})", message, detailMessage), e);

		// asyncExec queues the dialog on the UI thread, so any thread may call this, and it
		// returns without waiting for the dialog.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				UIUtil.openErrorMessage(title, message, detailMessage, e);
			}
		});
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in
	 * relative path.
	 * 
	 * @param path
	 *            the path
	 * @return the image descriptor
	 */
	public ImageDescriptor getImageDescriptor(String path) {
		// The path is resolved relative to this plug-in's bundle root, e.g.
		// IMAGE_WIZBAN_AUTOMATIC_UPLOAD.
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
