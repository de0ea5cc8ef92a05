/*
 * Gives the welcome page listener base class a remote project creation wizard through its
 * getWizard hook.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.ui.IWorkbench;
import org.zend.php.common.welcome.AbstractWelcomePageListener;

public class LaunchRemoteListener extends AbstractWelcomePageListener{

	@Override
	public IWizard getWizard(final IWorkbench workbench) {
		// A new wizard is built on each call, and the workbench argument is not used.
		return new RemoteProjectCreationWizard();
	}

}
