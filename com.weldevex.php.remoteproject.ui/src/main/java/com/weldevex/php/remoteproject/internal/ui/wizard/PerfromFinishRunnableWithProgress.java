/*
 * Finishes the remote PHP project wizard inside a progress dialog. performFinish creates the
 * project with a workspace job and waits for it. It then sets up the remote project for the host
 * chosen in the wizard fragment, downloads the checked resources, configures the PHP project and
 * sets the default save mode. Finally it starts saving settings in the background and registers
 * the project for events. Checked failures reach the dialog wrapped in InvocationTargetException,
 * but a failed PHP configuration is only shown in an error dialog and does not stop the later
 * steps.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard;

import com.weldevex.php.remoteproject.core.Activator;
import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.core.SaveModesEnum;
import com.weldevex.php.remoteproject.core.connection.IRemoteConnectionProfile;
import com.weldevex.php.remoteproject.core.events.RemoteProjectEventManager;
import com.weldevex.php.remoteproject.internal.core.HostNotSpecifiedException;
import com.weldevex.php.remoteproject.internal.core.RemoteProject;
import com.weldevex.php.remoteproject.internal.core.exceptions.RemoteProjectInstansiationException;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeoutException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.php.internal.ui.wizards.PHPProjectWizardFirstPage;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.ui.progress.UIJob;
import org.osgi.service.prefs.BackingStoreException;

public class PerfromFinishRunnableWithProgress implements
		IRunnableWithProgress {

	protected RemoteWizardFragment fragment;
	private PHPProjectWizardFirstPage projectPage;

	public PerfromFinishRunnableWithProgress(RemoteWizardFragment fragment, 
			PHPProjectWizardFirstPage projectPage) {
		this.fragment = fragment;
		this.projectPage = projectPage;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
		// Each checked failure is wrapped so the dialog receives an InvocationTargetException;
		// InterruptedException and InvocationTargetException pass through unchanged.
		try {
			performFinish(monitor);
			monitor.done();
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		} catch (MalformedURLException e) {
			throw new InvocationTargetException(e);
		} catch (BackingStoreException e) {
			throw new InvocationTargetException(e);
		} catch (TimeoutException e) {
			throw new InvocationTargetException(e);
		}
	}

	private boolean performFinish(final IProgressMonitor monitor) throws CoreException,
			MalformedURLException, BackingStoreException, TimeoutException, InterruptedException, InvocationTargetException {
		// Five units: one each after the creation job, host selection, PHP configuration, save
		// mode and scheduling of the settings job.
		monitor.beginTask(
				Messages.PerfromFinishRunnableWithProgress_0, 5);
		IProject projectHandle = getProjectHandle();
		// Returns false before any job is scheduled when the page has no project handle.
		if (projectHandle == null) {
			return false;
		}
		CreateProjectWorkspaceJob projectJob = new CreateProjectWorkspaceJob(projectPage);
		projectJob.schedule();
		// join blocks until the creation job ends, so the remote-project steps below run only
		// after it.
		projectJob.join();
		monitor.worked(1);
		try {
			IRemoteProject remoteProject = RemoteProject.Factory
					.getInstance(projectHandle);
			remoteProject.setEnabled(true);
			IHost selectedHost = fragment.getHost();
			remoteProject.setSelectedHost(selectedHost);
			monitor.worked(1);
			// The profile for the chosen host gets the upload folder as target path before
			// download is called.
			IRemoteConnectionProfile rcp = remoteProject.getRemoteConnectionProfile(selectedHost);
			rcp.setTargetPath(fragment.getUploadFolder());
			rcp.setHost(selectedHost);
			remoteProject.setDefaultServer(selectedHost, fragment.getServerURL());
			monitor.subTask(Messages.PerfromFinishRunnableWithProgress_1);
			rcp.download(remoteProject,
					fragment.getAllCheckedListItems(), 
					fragment.getResourceModel(), 
					monitor);
			monitor.subTask(Messages.PerfromFinishRunnableWithProgress_2);
			// A failure here is shown in a dialog and not thrown, so save mode, settings save and
			// registration still run.
			configurePhpProject(monitor);
			monitor.subTask(Messages.PerfromFinishRunnableWithProgress_3);
			monitor.worked(1);
			remoteProject.setRemoteProjectMode(SaveModesEnum.getDefault());
			monitor.worked(1);
			// Only schedules the save; it may still be running when registerProject below is
			// called.
			asyncSaveSettings(remoteProject, fragment.getServerURL());
			monitor.worked(1);
			monitor.done();
			
			RemoteProjectEventManager.registerProject(projectHandle);
		} catch (RemoteProjectInstansiationException e) {
			throw new InvocationTargetException(e);
		} catch (HostNotSpecifiedException e) {
			throw new InvocationTargetException(e);
		}
		return true;
	}
	
	/**
	 * Saves settings in a workspace job locked on the workspace root and returns at once. Save
	 * errors surface only as the job's ERROR status carrying the exception message.
	 */
	private void asyncSaveSettings(final IRemoteProject remoteProject, final URL url) {
		WorkspaceJob job = new WorkspaceJob(Messages.PerfromFinishRunnableWithProgress_4) {

			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor)
					throws CoreException {
				try {
					remoteProject.saveSettings(url);
					return new Status(Status.OK, Activator.getId(), Messages.PerfromFinishRunnableWithProgress_5);
				} catch (Exception e) {
					return new Status(Status.ERROR, Activator.getId(), e.getMessage());
				}
			}
			
		};
		job.setRule(ResourcesPlugin.getWorkspace().getRoot());
		job.schedule();
	}

	/**
	 * Turns an error status from the PHP configuration job into an error dialog instead of an
	 * exception.
	 */
	private void configurePhpProject(final IProgressMonitor monitor) throws TimeoutException,
			InterruptedException {
		try {
			invokeCreatePhpProjectJob(monitor);
		} catch (CoreException e) {
			// The dialog is opened from a UIJob because SWT dialogs must be opened on the display
			// thread.
			new UIJob(Messages.PerfromFinishRunnableWithProgress_6) {
				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					String message = e.getMessage();
					MessageDialog.open(
							MessageDialog.ERROR,
							getDisplay().getActiveShell(),
							Messages.PerfromFinishRunnableWithProgress_7,
							Messages.PerfromFinishRunnableWithProgress_8 + "\n" + message,
							MessageDialog.OK);
					return Status.OK_STATUS;
				}
			}.schedule();
		}
	}

	private void invokeCreatePhpProjectJob(final IProgressMonitor monitor) throws CoreException, 
			TimeoutException, InterruptedException {
		ConfigurePhpProjectWorkspaceJob job = new ConfigurePhpProjectWorkspaceJob(
				projectPage);
		// The workspace-root rule keeps this job from running alongside other jobs that lock the
		// workspace.
		job.setRule(ResourcesPlugin.getWorkspace().getRoot());
		job.schedule();
		job.join();
		// After join the result is final; an ERROR status becomes a CoreException carrying that
		// status, which configurePhpProject catches.
		if (job.getResult().matches(IStatus.ERROR)) {
			throw new CoreException(job.getResult());
		}
	}

	private IProject getProjectHandle() {
		return projectPage.getProjectHandle();
	}

}
