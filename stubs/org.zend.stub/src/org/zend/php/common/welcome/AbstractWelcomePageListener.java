/*
 * Stand-in for Zend Studio / Zend SDK (org.zend): written from this project's callers; not Zend code.
 * Zend's welcome page, which would call these listeners, is not rebuilt here: only the base type exists.
 */
package org.zend.php.common.welcome;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.ui.IWorkbench;

/** A welcome-page action that opens a wizard. */
public abstract class AbstractWelcomePageListener {

	public abstract IWizard getWizard(IWorkbench workbench);
}
