/*
 * Stand-in for Eclipse PDT (org.eclipse.php): written from this project's callers; not PDT code.
 * Delegate of the launch type org.eclipse.php.debug.core.launching.webPageLaunch. It only calls the
 * registered ILaunchDelegateListeners: no PHP executable or debugger exists here, so "running" the page
 * is nothing more than that.
 */
package org.eclipse.php.internal.debug.core.launching;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.php.debug.core.debugger.launching.ILaunchDelegateListener;

public class WebPageLaunchDelegate implements ILaunchConfigurationDelegate {

	private static final String LISTENERS = "org.eclipse.php.stub.launchDelegateListeners"; //$NON-NLS-1$

	/** Calls each listener's preLaunch; stops at the first that returns non-zero. */
	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(LISTENERS)) {
			ILaunchDelegateListener listener = (ILaunchDelegateListener) element.createExecutableExtension("class"); //$NON-NLS-1$
			if (listener.preLaunch(configuration, mode, launch, monitor) != 0)
				return;
		}
	}
}
