/*
 * Runs an auto-deploy launch job for a project as a progress-reporting operation, configuring the
 * job from the given deployment helper.
 */
package com.weldevex.php.remoteproject.ui.wizards;

import com.weldevex.php.remoteproject.internal.ui.jobs.AutoDeployLaunchJob;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.zend.php.zendserver.deployment.core.debugger.IDeploymentHelper;

public class AutoDeployApplicationOperation implements IRunnableWithProgress {

	private IProject project;
	private IDeploymentHelper helper;

	public AutoDeployApplicationOperation(IProject project, IDeploymentHelper helper) {
		this.project = project;
		this.helper = helper;
	}

	@Override
	public void run(IProgressMonitor monitor) {
		// Without a helper nothing runs and the method returns quietly.
		if (helper != null) {
			AutoDeployLaunchJob job = new AutoDeployLaunchJob();
			helper.setOperationType(2);
			job.setHelper(helper);
			job.setProjectPath(project);
			// Calling run directly instead of scheduling executes the job on the caller's thread
			// under the caller's monitor.
			job.run(monitor);
		}
	}

}
