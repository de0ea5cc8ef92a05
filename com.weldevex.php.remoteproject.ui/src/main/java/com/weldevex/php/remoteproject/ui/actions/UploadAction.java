/*
 * Opens the upload wizard for the selected projects. execute(ExecutionEvent) stores the selection
 * through extractSelectionArray, then the private execute passes the first selected project and
 * its selected paths to RemoteProjectUploadWizard. run(IAction) and run() reach the same private
 * execute, so they act only on a selection stored earlier.
 */
package com.weldevex.php.remoteproject.ui.actions;

import com.weldevex.php.remoteproject.internal.ui.wizard.RemoteWizardFragment;
import com.weldevex.php.remoteproject.internal.ui.wizard.upload.RemoteProjectUploadWizard;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class UploadAction extends AbstractAction implements ISafeRunnable, IHandler {
	
	public UploadAction() {
		super(null);
	}
	
	public UploadAction(Shell shell) {
		super(shell);
	}
	
	public UploadAction(Shell shell, IProgressMonitor monitor) {
		super(shell, monitor);
	}

	public void run(IAction action) {
		execute();
	}
	
	private void execute() {
		IProject[] projs = getSelectedProjects();
		if (projs.length == 0) {
			return;
		}
		// Only the first project in Hashtable order is used; other selected projects are ignored.
		IProject selectedProject = projs[0];

		RemoteProjectUploadWizard wizard = new RemoteProjectUploadWizard(new RemoteWizardFragment(), selectedProject, getSelectionsPath(selectedProject));
		WizardDialog dialog = new WizardDialog(getShell(), wizard);
		dialog.setBlockOnOpen(true);
		// Blocks until the wizard closes, and clear() then empties the map so the next run does
		// not append to these paths.
		returnCode = dialog.open();
		super.clear();
	}
	
	/**
	 * Exceptions passed here are ignored.
	 */
	public void handleException(Throwable exception) {
		
	}

	public void run() throws Exception {
		execute();
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection instanceof IStructuredSelection && !((IStructuredSelection)selection).isEmpty()) {
			extractSelectionArray(selection);
			execute();
		}
		return null;
	}
}
