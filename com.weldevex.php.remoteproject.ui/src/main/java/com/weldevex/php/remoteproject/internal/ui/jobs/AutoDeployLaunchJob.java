/*
 * Points a remote project's local upload folder at the location where a deployment was installed.
 * run delegates to initRemoteProject, which resolves the workspace project from the last segment
 * of projectPath. For a localhost target whose install path passes privilege elevation, it enables
 * local upload to that path, saves the settings and registers the project for events. OK is
 * returned only from that localhost branch. Every other outcome returns CANCEL_STATUS, and
 * decorations are refreshed on every exit.
 */
package com.weldevex.php.remoteproject.internal.ui.jobs;

import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.core.events.RemoteProjectEventManager;
import com.weldevex.php.remoteproject.core.utils.PrivilegesUtil;
import com.weldevex.php.remoteproject.internal.core.RemoteProject;
import com.weldevex.php.remoteproject.internal.core.utils.RSEUtil;
import com.weldevex.php.remoteproject.internal.ui.utils.UIUtil;
import com.weldevex.php.remoteproject.ui.Messages;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.zend.php.zendserver.deployment.core.debugger.IDeploymentHelper;
import org.zend.php.zendserver.deployment.core.targets.TargetsManagerService;
import org.zend.php.zendserver.deployment.debug.core.jobs.AbstractLaunchJob;
import org.zend.sdklib.manager.TargetsManager;
import org.zend.sdklib.target.IZendTarget;

/**
 * Job that configures the project to upload to its deployment location.
 * Upload settings are changed only for localhost deployment.
 */
public class AutoDeployLaunchJob extends AbstractLaunchJob {

	public AutoDeployLaunchJob(IDeploymentHelper helper, String projectPath) {
		super(Messages.AutoDeployJob_Title, helper, projectPath);
	}

	public AutoDeployLaunchJob() {
		this(null, null);
	}
	
	@Override
	public IStatus run(IProgressMonitor monitor) {
		return initRemoteProject(monitor);
	}

	private IStatus initRemoteProject(IProgressMonitor monitor) {
		// Without a remote project nothing is configured, and the job reports CANCEL_STATUS.
		IRemoteProject remoteProject = getRemoteProject();
		if (remoteProject != null) {
			try {
					IZendTarget target = TargetsManagerService.INSTANCE
							.getTargetManager().getTargetById(
									helper.getTargetId());
					String targetHost = helper.getTargetHost();
					// Only localhost targets have their upload settings changed. For other hosts
					// the server's connectionProfile attribute is read, no project setting is
					// touched, and the method ends with CANCEL_STATUS.
					if (!TargetsManager.isLocalhost(targetHost)) {
						Server server = ServersManager.getServer(target
								.getServerName());
						String hostName = server.getAttribute(
								"connectionProfile", (String) null); //$NON-NLS-1$
						if (hostName != null) {
							RSEUtil.getHostAliasName(hostName);
						}
					} else {
						String installedLocation = helper
								.getInstalledLocation();
						IPath path = new Path(installedLocation);
						// If elevation for the install path fails, nothing is changed and the job
						// cancels.
						if (PrivilegesUtil.elevate(path)) {
							IPath currentPath = remoteProject
									.getLocalUploadFolder();
							// A folder that already matches means the project was configured
							// earlier, so nothing is rewritten or re-registered.
							if (currentPath != null && currentPath.equals(path)) {
								return Status.OK_STATUS;
							}
							// First configuration of project
							remoteProject.setUploadEnabled(true);
							remoteProject.setLocalEnabled(true);
							remoteProject.setRemoteEnabled(false);

							remoteProject.setLocalUploadFolder(path);
							// Saved after the folder is set, so the flags and the path are
							// persisted together.
							remoteProject.saveSettings();

							// Uses the same lookup as getRemoteProject: for example, a projectPath
							// of /ws/shop resolves to the workspace project shop.
							IProject project = ResourcesPlugin.getWorkspace()
									.getRoot().getProject(
											new Path(projectPath).lastSegment());
							
							RemoteProjectEventManager.registerProject(project);
							return Status.OK_STATUS;
						}
					}
			} finally {
				// Runs on every return path, so decorators show the new upload state or confirm
				// the unchanged one.
				UIUtil.refreshDecorations();
			}
		}
		return Status.CANCEL_STATUS;
	}

	private IRemoteProject getRemoteProject() {
		IPath path = new Path(projectPath);
		IProject project = ResourcesPlugin.getWorkspace().getRoot()
				.getProject(path.lastSegment());
		return RemoteProject.Factory.getInstance(project);		
	}
}
