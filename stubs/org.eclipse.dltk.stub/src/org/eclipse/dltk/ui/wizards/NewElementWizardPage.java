/* Stand-in for Eclipse DLTK (org.eclipse.dltk): written from this project's callers; not DLTK code. */
package org.eclipse.dltk.ui.wizards;

import org.eclipse.jface.wizard.WizardPage;

/** Base of the pages of a {@link NewElementWizard}. */
public abstract class NewElementWizardPage extends WizardPage {

	public NewElementWizardPage(String pageName) {
		super(pageName);
	}
}
