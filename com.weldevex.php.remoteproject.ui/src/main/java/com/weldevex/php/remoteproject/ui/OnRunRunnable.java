/*
 * Uploads a single project by running an UploadAction on the currently active shell and keeps the
 * action's return code for the caller. Callers must set the project and the monitor first, then
 * run it on the SWT UI thread, and only then read getReturnCode.
 */
package com.weldevex.php.remoteproject.ui;

import com.weldevex.php.remoteproject.ui.actions.UploadAction;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class OnRunRunnable implements Runnable {

	private IProject project = null;
	private int returnCode;
	private IProgressMonitor monitor;

	/**
	 * uploads the resources of the project
	 */
	@Override
	public void run() {
		// Display.getCurrent() returns null off the UI thread, so run must execute on it, for
		// example through Display.syncExec.
		Shell shell = Display.getCurrent().getActiveShell();
		UploadAction uploadAction = new UploadAction(shell, monitor);
		uploadAction.addResource(project);

		// SafeRunner logs any exception from the action instead of letting it escape, so
		// returnCode still comes from the action afterwards.
		SafeRunner.run(uploadAction);
		returnCode = uploadAction.getReturnCode();

	}

	/**
	 * @return the return code of the upload action
	 */
	public int getReturnCode() {
		return returnCode;
	}
	
	public void setProject(IProject project) {
		this.project = project;
	}

	public void setMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}
}
