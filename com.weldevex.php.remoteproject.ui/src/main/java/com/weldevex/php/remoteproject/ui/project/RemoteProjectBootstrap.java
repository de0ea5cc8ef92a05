/*
 * Sets up the remote project plugin when the workbench starts. earlyStartup schedules a background
 * job that adds two natures to the RSE temp project, refreshes the project registry on save mode
 * changes, starts the event manager, and registers a listener through which core code reports
 * upload errors, asks for approval and writes to the shared console. Upload errors are logged, and
 * for projects that upload on save the user is asked on the UI thread whether to switch to manual
 * upload, which a separate job then applies.
 */
package com.weldevex.php.remoteproject.ui.project;

import com.weldevex.php.remoteproject.core.UploadTrigger;
import com.weldevex.php.remoteproject.core.events.RemoteProjectEventManager;
import com.weldevex.php.remoteproject.internal.core.IProjectModeChangedListener;
import com.weldevex.php.remoteproject.internal.core.MessageDelegator;
import com.weldevex.php.remoteproject.internal.core.RemoteProject;
import com.weldevex.php.remoteproject.internal.core.resource.listeners.IUserMessageListner;
import com.weldevex.php.remoteproject.internal.core.utils.MessageColorEnum;
import com.weldevex.php.remoteproject.internal.core.utils.PreferencesUtil;
import com.weldevex.php.remoteproject.internal.core.utils.ProjectHelper;
import com.weldevex.php.remoteproject.internal.ui.Activator;
import com.weldevex.php.remoteproject.internal.ui.utils.UIUtil;
import com.weldevex.php.remoteproject.ui.console.RemoteProjectResourcesConsole;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.rse.internal.files.ui.resources.SystemRemoteEditManager;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;

public class RemoteProjectBootstrap implements IStartup {

	@Override
	public void earlyStartup() {

		// This only schedules a job, so the rest of startup does not wait for the nature update.
		updateRSETempProject();
		
		registerProjectModeListener();

		RemoteProjectEventManager.refreshProjectRegistry();
		RemoteProjectEventManager.start();

		registerUserMessageListener();
	}

	private void registerUserMessageListener() {

		MessageDelegator.addUserMessageListener(new IUserMessageListner() {

			@Override
			public void onUploadException(Exception ex, IProject project) {
				handleUploadError(ex, project);

			}

			@Override
			public boolean onRequestUserApproval(String remoteFile) {
				// Shows the fixed delete title and description and returns whether the user
				// confirmed.
				return UIUtil.openQuestionMessage(Messages.RemoteProjectBootstrap_Delete_the_remote_files_TITLE,
						Messages.RemoteProjectBootstrap_Delete_the_remote_files_DESCRPTION);
			}

			@Override
			public void startConsoleSession(MessageColorEnum type) {
				// Going through getConsole sets the cached instance before the queued session
				// start reads it.
				RemoteProjectResourcesConsole console = RemoteProjectResourcesConsole.getConsole();
				Color newColor = getConsoleColor(type, console);
				console.startConsoleSession(newColor);
			}
			
			@Override
			public void endConsoleSession() {
				RemoteProjectResourcesConsole console = RemoteProjectResourcesConsole.getConsole();
				console.endConsoleSession();
			}

			@Override
			public void writeMessageToConsole(String message) {

				try {
					RemoteProjectResourcesConsole console = RemoteProjectResourcesConsole.getConsole();
					// The lock only covers queuing, since write hands the message to asyncExec;
					// any Throwable is swallowed so console problems never reach the caller.
					synchronized (console) {
						console.write(message);
					}
				} catch (Throwable f) {
				}
			}

			// Starts from blue so null or any enum value outside the three branches still yields a
			// color; for example GREEN returns getGreen.
			private Color getConsoleColor(MessageColorEnum type, RemoteProjectResourcesConsole console) {
				Color color = RemoteProjectResourcesConsole.getBlue();
				
				if (type == MessageColorEnum.GREEN) {
					color = RemoteProjectResourcesConsole.getGreen();
				} else if (type == MessageColorEnum.RED) {
					color = RemoteProjectResourcesConsole.getRed();
				} else if (type == MessageColorEnum.BLUE) {
					color = RemoteProjectResourcesConsole.getBlue();
				}

				return color;
			}
		});
	}

	private void registerProjectModeListener() {

		// Every change of the save mode preference rebuilds the event manager's project registry,
		// whatever the old and new values are.
		PreferencesUtil.addProjectModeChangedListener(RemoteProject.SAVE_MODE, new IProjectModeChangedListener() {

			@Override
			public void propertyChanged(String oldvalue, String value) {
				RemoteProjectEventManager.refreshProjectRegistry();
			}
		});
	}

	/**
	 * 
	 * @param ex
	 *            exception
	 * @param project
	 *            project
	 */
	private void handleUploadError(Exception ex, final IProject project) {

		// Doubled quotes are MessageFormat's escape for a literal single quote, so a project named
		// demo gives the text from project 'demo'.
		String message = MessageFormat.format("Error occurred while uploading resources from project ''{0}''", //$NON-NLS-1$
				project.getName());

		Activator.logError(message, ex);

		// Only projects that upload on save get the prompt, and asyncExec opens it on the UI
		// thread whichever thread reported the error.
		if (ProjectHelper.isOnSaveUploaded(project)) {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					boolean switchConfirmed = UIUtil.openQuestionMessage(
							Messages.RemoteProjectBootstrap_AutomaticUpload_TITLE, Messages.RemoteProjectBootstrap_Switch_to_Manual_Mode_Question);
					if (switchConfirmed) {
						switchToManual(project);
					}
				}
			});

		}
	}

	/**
	 * 
	 * @param project
	 *            project
	 */
	private void switchToManual(final IProject project) {

		// The mode change runs in a background job so the UI thread that answered the prompt is
		// not held up.
		String jobName = MessageFormat.format(Messages.RemoteProjectBootstrap_SwitchingUploadMode_JobName,
				project.getName());

		Job job = new Job(jobName) {
			protected IStatus run(IProgressMonitor monitor) {
				// UNKNOWN gives an indeterminate progress bar; done in finally closes the task
				// even if setting the trigger throws.
				monitor.beginTask(Messages.RemoteProjectBootstrap_SwitchingUploadMode_TaskName, IProgressMonitor.UNKNOWN);
				try {
					ProjectHelper.setManuallyUploadTrigger(project);
					String message = MessageFormat.format("Upload mode of project ''{0}'' switched to ''{1}''", //$NON-NLS-1$
							project.getName(), UploadTrigger.MANUALLY.name());
					Activator.logInfo(message);
					return Status.OK_STATUS;
				} finally {
					monitor.done();
				}
			}
		};
		job.schedule();

	}

	/**
	 * Updates RemoteSystems temp project ( the project where selected remote
	 * files are uploaded to ) with the RSE temp and PHP nature ids
	 */
	private void updateRSETempProject() {

		// The name is empty; setSystem below keeps the job out of the progress views.
		Job updater = new Job("") { //$NON-NLS-1$

			@SuppressWarnings("restriction")
			protected IStatus run(IProgressMonitor monitor) {

				IProject remoteSystemsProject = SystemRemoteEditManager.getInstance().getRemoteEditProject();
				// A temp project that is closed or absent is left alone and the job still reports
				// OK.
				if (remoteSystemsProject.isAccessible()) {
					try {
						IProjectDescription description = remoteSystemsProject.getDescription();
						// Copying into an ArrayList is needed because Arrays.asList returns a
						// fixed-size list that rejects add.
						List<String> natures = new ArrayList<String>();
						natures.addAll(Arrays.asList(description.getNatureIds()));
						boolean changed = false;
						if (!natures.contains("org.eclipse.rse.ui.remoteSystemsTempNature")) { //$NON-NLS-1$
							natures.add("org.eclipse.rse.ui.remoteSystemsTempNature"); //$NON-NLS-1$
							changed = true;
						}
						if (!natures.contains("org.eclipse.php.core.PHPNature")) { //$NON-NLS-1$
							natures.add("org.eclipse.php.core.PHPNature"); //$NON-NLS-1$
							changed = true;
						}
						// The description is written back only when a nature was added, so once
						// both are present later startups change nothing.
						if (changed) {
							description.setNatureIds(natures.toArray(new String[natures.size()]));
							remoteSystemsProject.setDescription(description, monitor);
							SystemRemoteEditManager.getInstance().refreshRemoteEditProject();
						}

					} catch (CoreException e) {
						Activator.logError(e);
					}
				}
				return Status.OK_STATUS;
			}
		};

		// Holding the workspace root rule makes this job wait for, and exclude, other jobs with
		// conflicting rules while it rewrites the project description.
		updater.setRule(ResourcesPlugin.getWorkspace().getRoot());
		updater.setUser(false);
		updater.setSystem(true);
		updater.schedule();

	}

}
