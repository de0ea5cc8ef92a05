package com.weldevex.php.remoteproject.ui;

import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.internal.core.RemoteProject;
import com.weldevex.php.remoteproject.internal.ui.Activator;

import java.text.MessageFormat;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.php.debug.core.debugger.launching.ILaunchDelegateListener;
import org.eclipse.swt.widgets.Display;

/**
 * Before a PHP launch, uploads the project of the launched file when that project uses the on-run
 * upload trigger.
 */
public class OnRunLaunchDelegateListener implements ILaunchDelegateListener {

	/**
	 * 
	 * @param launch - the launch configuration that contains the PHP web page, which we test with Eclipse
	 * @param mode  - the mode of the test ("run" "debug" "profile")
	 * @param inLaunch - the launch that we pre-launch
	 * @param monitor - the progress monitor
	 * @return - return value of the runnable, see OnRunRunnable for details
	 * @see org.eclipse.php.debug.core.debugger.launching.ILaunchDelegateListener#preLaunch(org.eclipse.debug.core.ILaunchConfiguration, java.lang.String, org.eclipse.debug.core.ILaunch, org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public int preLaunch(ILaunchConfiguration launch, String mode, ILaunch inLaunch, IProgressMonitor monitor) {
		IProject project = null;
		try {
			project = getProject(launch);
			IRemoteProject prjAdapter = RemoteProject.Factory.getInstance(project);
			// Returns 0 without uploading for projects that have not chosen the on-run trigger.
			if (prjAdapter.isOnRunTrigger() == false) { //check if user has enabled remote resource deployment on running PHP
				return 0;
			}
			//run the OnRunRunnable in the main UI thread (DisplayThread)
			OnRunRunnable worker = new OnRunRunnable();
			worker.setProject(project);
			worker.setMonitor(monitor);
			// syncExec blocks the launch thread until the upload action has finished, so the
			// return code is set before it is read.
			Display.getDefault().syncExec(worker);

			return worker.getReturnCode();

		} catch (CoreException e) {
			String message = MessageFormat.format(Messages.OnRunLaunchDelegateListener_NoProjectForLaunchConfiguration_Error, launch.getName());
			reportError(message, e);
			// A failed project lookup is reported to the user and returns 1.
			return 1;
		}
	}

	/**
	 * Takes the first segment of the "file_name" attribute as the project name. The workspace
	 * returns a handle even when no such project exists.
	 */
	private IProject getProject(ILaunchConfiguration launch) throws CoreException {
		String fileName = launch.getAttribute("file_name", (String)null); //$NON-NLS-1$
		IPath filePath = new Path(fileName);
		return ResourcesPlugin.getWorkspace().getRoot().getProject(filePath.segment(0));
	}

	private void reportError(String message, Throwable e) {
		Activator.logAndShowError(Messages.OnRunLaunchDelegateListener_AutomaticUpload_Title, Messages.OnRunLaunchDelegateListener_ErrorWhileUploadingResources_Title, message, e);
	}
}
