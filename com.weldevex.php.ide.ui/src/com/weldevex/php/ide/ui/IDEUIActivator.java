/*
 * Keeps the running plug-in instance in a static field so that static helpers can reach its log.
 */
package com.weldevex.php.ide.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the PHP IDE UI plug-in.
 */
public class IDEUIActivator extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.weldevex.php.ide.ui"; //$NON-NLS-1$

	private static IDEUIActivator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start succeeds; getDefault returns null before start and after
		// stop.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so no caller gets a plug-in that is being stopped.
		plugin = null;
		super.stop(context);
	}

	public static IDEUIActivator getDefault() {
		return plugin;
	}

	/**
	 * Writes the exception to the error log.
	 */
	public static void logException(Throwable e) {
		// Logged as ERROR under this plug-in's id, with the exception's message and its stack
		// trace.
		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
	}
}
