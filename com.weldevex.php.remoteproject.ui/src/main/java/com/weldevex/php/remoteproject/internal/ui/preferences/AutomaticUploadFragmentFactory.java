/*
 * Supplies both forms of the automatic upload settings. createComposite builds the composite with
 * isForEditing true, while the wizard fragment it creates builds its own composite with false.
 * isSupported accepts every element, so the page is offered for any server.
 */
package com.weldevex.php.remoteproject.internal.ui.preferences;

import org.eclipse.php.internal.ui.wizards.CompositeFragment;
import org.eclipse.php.internal.ui.wizards.IControlHandler;
import org.eclipse.php.internal.ui.wizards.WizardFragment;
import org.eclipse.php.ui.wizards.ICompositeFragmentFactory;
import org.eclipse.swt.widgets.Composite;

public class AutomaticUploadFragmentFactory implements ICompositeFragmentFactory {

	private static final String ID = "com.weldevex.php.remoteproject.ui.preferences.AutomaticUploadFragmentFactory"; //$NON-NLS-1$
	
	public WizardFragment createWizardFragment() {
		return new AutomaticUploadWizardFragment();
	}

	public CompositeFragment createComposite(Composite parent,
			IControlHandler controlHandler) {
		return new AutomaticUploadCompositeFragment(parent, controlHandler, true);
	}

	public boolean isSupported(Object element) {
		return true;
	}

	public String getId() {
		return ID;
	}
}
