/*
 * A wizard step that hosts the automatic upload composite in non-editing mode. isComplete returns
 * true before the composite exists, and afterwards requires both the base fragment and the
 * composite to be complete.
 */
package com.weldevex.php.remoteproject.internal.ui.preferences;

import org.eclipse.php.internal.ui.wizards.CompositeFragment;
import org.eclipse.php.internal.ui.wizards.WizardControlWrapper;
import org.eclipse.swt.widgets.Composite;
import org.zend.php.server.ui.fragments.AbstractWizardFragment;

public class AutomaticUploadWizardFragment extends AbstractWizardFragment {

	protected CompositeFragment createComposite(Composite parent,
			WizardControlWrapper wrapper) {
		return new AutomaticUploadCompositeFragment(parent, wrapper, false);
	}

	public boolean isComplete() {
		if (composite == null) {
			return true;
		}
		if (super.isComplete() && this.composite.isComplete()) {
			return true;
		}
		return false;
	}
}
