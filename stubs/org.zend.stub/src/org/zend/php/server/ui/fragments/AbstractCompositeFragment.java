/* Stand-in for Zend Studio / Zend SDK (org.zend): written from this project's callers; not Zend code. */
package org.zend.php.server.ui.fragments;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.ui.ServerWizard;
import org.eclipse.php.internal.ui.wizards.CompositeFragment;
import org.eclipse.php.internal.ui.wizards.IControlHandler;
import org.eclipse.php.internal.ui.wizards.WizardModel;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Base of the server composites: a three-column grid filled by {@link #createContents(Composite)} when
 * created; {@link AbstractWizardFragment} links it to the wizard's model and calls {@link #init()}.
 * The name and isForEditing arguments are not used by this stand-in.
 */
public abstract class AbstractCompositeFragment extends CompositeFragment {

	private final String title;
	private final String description;
	private ImageDescriptor imageDescriptor;
	WizardModel model;

	protected AbstractCompositeFragment(Composite parent, IControlHandler handler, boolean isForEditing, String name,
			String title, String description) {
		super(parent, handler);
		this.title = title;
		this.description = description;
		setLayout(new GridLayout(3, false));
		createContents(this);
	}

	protected abstract void createContents(Composite parent);

	/** Fills the controls from the server; called once the composite is linked to its wizard. */
	protected abstract void init();

	/** Checks the entered values and reports through {@link #setMessage(String, int)}. */
	public abstract void validate();

	/** Stores the entered values in the server. */
	public abstract void saveValues();

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public ImageDescriptor getImageDescriptor() {
		return imageDescriptor;
	}

	public void setImageDescriptor(ImageDescriptor imageDescriptor) {
		this.imageDescriptor = imageDescriptor;
	}

	/** The server being created/edited (the wizard model's {@link ServerWizard#SERVER}); null if not known yet. */
	public Server getServer() {
		return model == null ? null : (Server) model.getObject(ServerWizard.SERVER);
	}

	/** Shows the message; an error message makes the composite incomplete. */
	public void setMessage(String message, int type) {
		setComplete(type != IMessageProvider.ERROR);
		controlHandler.setMessage(message, type);
	}
}
