/* Stand-in for Eclipse DLTK (org.eclipse.dltk): written from this project's callers; not DLTK code. */
package org.eclipse.dltk.ui.wizards;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.dltk.core.IModelElement;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.wizard.Wizard;

/**
 * Base of the wizards that create a script element: on finish it runs
 * {@link #finishPage(IProgressMonitor)} in the wizard container.
 */
public abstract class NewElementWizard extends Wizard {

	/** Does the wizard's work; called by {@link #performFinish()}. */
	protected abstract void finishPage(IProgressMonitor monitor) throws InterruptedException, CoreException;

	public abstract IModelElement getCreatedElement();

	/** Runs {@link #finishPage(IProgressMonitor)}; true when it completed. */
	@Override
	public boolean performFinish() {
		try {
			// Unlike DLTK, runs finishPage in the UI thread, holding no workspace scheduling rule.
			getContainer().run(false, true, monitor -> {
				try {
					finishPage(monitor);
				} catch (CoreException e) {
					throw new InvocationTargetException(e);
				}
			});
			return true;
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			IStatus status = Status.error(String.valueOf(cause.getMessage()), cause);
			ILog.of(NewElementWizard.class).log(status);
			ErrorDialog.openError(getShell(), getWindowTitle(), null, status);
			return false;
		} catch (InterruptedException e) {
			return false;
		}
	}
}
