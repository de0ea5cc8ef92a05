/* Stand-in for Eclipse PDT (org.eclipse.php): written from this project's callers; not PDT code. */
package org.eclipse.php.internal.ui.wizards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/** A part of a wizard: works on the wizard's {@link WizardModel} and may contribute a page. */
public class WizardFragment {

	private WizardModel wizardModel;

	public WizardModel getWizardModel() {
		return wizardModel;
	}

	public void setWizardModel(WizardModel wizardModel) {
		this.wizardModel = wizardModel;
	}

	/** Creates the contents of this fragment's wizard page; a plain fragment has an empty page. */
	public Composite createControl(Composite parent, WizardControlWrapper wrapper) {
		return new Composite(parent, SWT.NONE);
	}

	/** Whether the fragment's page is complete; a plain fragment always is. */
	public boolean isComplete() {
		return true;
	}
}
