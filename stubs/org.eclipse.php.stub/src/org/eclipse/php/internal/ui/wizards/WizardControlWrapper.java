/* Stand-in for Eclipse PDT (org.eclipse.php): written from this project's callers; not PDT code. */
package org.eclipse.php.internal.ui.wizards;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardPage;

/** The {@link IControlHandler} of a fragment shown on a wizard page. */
public class WizardControlWrapper implements IControlHandler {

	private final WizardPage page;

	public WizardControlWrapper(WizardPage page) {
		this.page = page;
	}

	@Override
	public void setTitle(String title) {
		page.setTitle(title);
	}

	@Override
	public void setImageDescriptor(ImageDescriptor image) {
		page.setImageDescriptor(image);
	}

	/** Shows the message on the page and lets the wizard re-check the page's completeness. */
	@Override
	public void setMessage(String message, int type) {
		page.setMessage(message, type);
		IWizardContainer container = page.getWizard() == null ? null : page.getWizard().getContainer();
		if (container != null && container.getCurrentPage() == page)
			container.updateButtons();
	}
}
