/* Stand-in for Eclipse DLTK (org.eclipse.dltk): written from this project's callers; not DLTK code. */
package org.eclipse.dltk.ui.wizards;

import org.eclipse.jface.wizard.WizardPage;

/**
 * Base of the pages of a {@link NewElementWizard}. A page that is shown without
 * an error is complete: its subclasses start incomplete until they are seen.
 */
public abstract class NewElementWizardPage extends WizardPage {

	public NewElementWizardPage(String pageName) {
		super(pageName);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			setPageComplete(getErrorMessage() == null);
		}
	}
}
