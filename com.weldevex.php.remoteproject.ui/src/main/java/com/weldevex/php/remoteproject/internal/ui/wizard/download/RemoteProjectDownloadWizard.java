/*
 * Single-page wizard that downloads remote files into a local project. addPages builds the filter
 * page over the shared fragment. performFinish takes the resource model that page cached on the
 * fragment and wraps the selected project as a remote project bound to the fragment's host. It
 * then runs connect plus download in the wizard container. Failures leave the runnable as
 * InvocationTargetException and are reported to the user, and returning false keeps the wizard
 * open.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard.download;

import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.core.connection.ConnectionException;
import com.weldevex.php.remoteproject.core.connection.IRemoteConnectionProfile;
import com.weldevex.php.remoteproject.core.resource.filter.IResourceNodeVisitor;
import com.weldevex.php.remoteproject.internal.core.RemoteProject;
import com.weldevex.php.remoteproject.internal.core.resource.filter.FileFilterVisitor;
import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceModel;
import com.weldevex.php.remoteproject.internal.core.utils.ProjectHelper;
import com.weldevex.php.remoteproject.internal.ui.Activator;
import com.weldevex.php.remoteproject.internal.ui.wizard.RemoteFilesFilterPageBase;
import com.weldevex.php.remoteproject.internal.ui.wizard.RemoteWizardFragment;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;

public class RemoteProjectDownloadWizard extends Wizard {

	private RemoteFilesFilterPageBase remoteFilesFilterPage;
	/**
	 * Shared with the filter page; carries the host, project, resource model and selected
	 * resources between them.
	 */
	private RemoteWizardFragment fragment;
	/**
	 * Local project that receives the files; setSelectedProject can replace it.
	 */
	private IProject selectedProject;

	public RemoteProjectDownloadWizard(RemoteWizardFragment fragment,
			IProject selectedProject) {
		this.selectedProject = selectedProject;
		this.fragment = fragment;
	}

	@Override
	public void addPages() {
		super.addPages();
		remoteFilesFilterPage = new RemoteFilesDownloadFilterPage(fragment);
		remoteFilesFilterPage.setTitle(Messages.RemoteProjectDownloadWizard_Title);
		remoteFilesFilterPage.setDescription(Messages.RemoteProjectDownloadWizard_Description);
		addPage(remoteFilesFilterPage);
		setWindowTitle(Messages.RemoteProjectDownloadWizard_windowTitle);
		// Required so that getContainer().run in performFinish has a progress area to report into.
		setNeedsProgressMonitor(true);
	}

	@Override
	public boolean performFinish() {
		final IResourceModel model = fragment.getResourceModel();
		// The visitor is built from the fragment's project and initialized before the download
		// starts, so its filter rules apply while the model is walked.
		final IResourceNodeVisitor visitor = new FileFilterVisitor(fragment.getProject());
		visitor.init();
		try {
			final IRemoteProject rp = RemoteProject.Factory.getInstance(selectedProject);
			// The host chosen in the wizard must be set on the remote project before its
			// connection profile is looked up.
			rp.setRemoteHost(fragment.getHost());
			final IRemoteConnectionProfile profile = ProjectHelper.getRemoteConnectionProfile(rp);
			IRunnableWithProgress runnable = new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException {
					try {
						profile.connect(monitor);
						IStatus status = profile.download(rp, model, visitor, monitor);
						// An ERROR-severity status is wrapped in a CoreException so it reaches the
						// outer catch the same way a connection failure does; OK or warning
						// statuses count as success.
						if (status.matches(IStatus.ERROR)) {
							throw new InvocationTargetException(new CoreException(status));
						}
					} catch (ConnectionException e) {
						throw new InvocationTargetException(e);
					}
				}
			};
			// fork=true runs the download off the UI thread; cancelable=false gives the user no
			// cancel button in the dialog.
			getContainer().run(true, false, runnable);
		} catch (InvocationTargetException e) {
			Activator.logAndShowError(Messages.RemoteProjectDownloadWizard_windowTitle,
					MessageFormat.format(Messages.RemoteProjectDownloadWizard_CouldNotDownload_Error, selectedProject.getName()),
					e.getCause().getMessage(), e.getCause());
			return false;
		} catch (InterruptedException e) {
			// An interruption is only logged, not shown, and finish reports failure.
			Activator.logError(e);
			return false;
		}
		return true;
	}

	public void setSelectedProject(IProject selectedProject) {
		this.selectedProject = selectedProject;
		// Keeps the fragment's project in step, since performFinish builds the filter visitor from
		// the fragment's project.
		fragment.setProject(selectedProject);
	}
}
