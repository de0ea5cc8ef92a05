/* Stand-in for Eclipse PDT (org.eclipse.php): written from this project's callers; not PDT code. */
package org.eclipse.php.ui.wizards;

import org.eclipse.php.internal.ui.wizards.WizardFragment;

/**
 * Contributes a fragment to the PHP server wizard; registered at the extension point
 * org.eclipse.php.stub.compositeFragmentFactories (element factory, attributes id and class).
 */
public interface ICompositeFragmentFactory {

	WizardFragment createWizardFragment();
}
