/* Stand-in for Eclipse PDT (org.eclipse.php): written from this project's callers; not PDT code. */
package org.eclipse.php.internal.ui.wizards;

import org.eclipse.swt.widgets.Composite;

/** The contents a fragment shows, reporting to an {@link IControlHandler}. */
public abstract class CompositeFragment extends Composite {

	protected IControlHandler controlHandler;
	private boolean complete = true;

	protected CompositeFragment(Composite parent, IControlHandler controlHandler) {
		super(parent, 0);
		this.controlHandler = controlHandler;
	}

	public boolean isComplete() {
		return complete;
	}

	protected void setComplete(boolean complete) {
		this.complete = complete;
	}

	/** Applies the entered values; false if they could not be applied. */
	public abstract boolean performOk();
}
