/* Stand-in for Zend Studio / Zend SDK (org.zend): written from this project's callers; not Zend code. */
package org.zend.php.server.ui.fragments;

import org.eclipse.php.internal.ui.wizards.CompositeFragment;
import org.eclipse.php.internal.ui.wizards.WizardControlWrapper;
import org.eclipse.php.internal.ui.wizards.WizardFragment;
import org.eclipse.swt.widgets.Composite;

/** Base of the server-wizard fragments whose page is a {@link CompositeFragment}. */
public abstract class AbstractWizardFragment extends WizardFragment {

	protected CompositeFragment composite;

	protected abstract CompositeFragment createComposite(Composite parent, WizardControlWrapper wrapper);

	/** Creates the composite, links it to this fragment's wizard model and initialises it. */
	@Override
	public Composite createControl(Composite parent, WizardControlWrapper wrapper) {
		composite = createComposite(parent, wrapper);
		if (composite instanceof AbstractCompositeFragment fragment) {
			fragment.model = getWizardModel();
			fragment.init();
		}
		return composite;
	}
}
