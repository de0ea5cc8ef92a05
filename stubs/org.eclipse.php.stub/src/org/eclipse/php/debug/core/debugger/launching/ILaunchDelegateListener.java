/* Stand-in for Eclipse PDT (org.eclipse.php): written from this project's callers; not PDT code. */
package org.eclipse.php.debug.core.debugger.launching;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Called by the PHP web page launch before it runs; registered at the extension point
 * org.eclipse.php.stub.launchDelegateListeners (element listener, attribute class).
 */
public interface ILaunchDelegateListener {

	/** 0 to go on with the launch, anything else to stop it. */
	int preLaunch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor);
}
