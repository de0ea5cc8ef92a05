/*
 * Wizard page that shows the remote file tree so the user can choose what to download.
 * refreshTreeInput runs with a progress monitor. It connects to the fragment's host, resolves the
 * starting directory and builds a resource model, which it caches on the shared fragment only
 * once. It then schedules a UI job that hands the model to the selection group and restores
 * earlier selections. The fragment is the state shared with the download wizard, which reads the
 * same model on finish. Connection and model errors are logged and shown to the user rather than
 * thrown.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard.download;

import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceModel;
import com.weldevex.php.remoteproject.internal.core.resource.model.ResourceModel;
import com.weldevex.php.remoteproject.internal.core.utils.ProjectHelper;
import com.weldevex.php.remoteproject.internal.core.utils.RSEUtil;
import com.weldevex.php.remoteproject.internal.ui.Activator;
import com.weldevex.php.remoteproject.internal.ui.wizard.RemoteFilesFilterPageBase;
import com.weldevex.php.remoteproject.internal.ui.wizard.RemoteWizardFragment;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.progress.UIJob;

public class RemoteFilesDownloadFilterPage extends RemoteFilesFilterPageBase {

	public RemoteFilesDownloadFilterPage(RemoteWizardFragment fragment) {
		super(fragment, false);
	}

	@Override
	public void refreshTreeInput(IProgressMonitor pm) {
		IHost host = fragment.getHost();
		if (host != null) {
			try {
				// Two work units: one for connecting and one for resolving the start directory.
				// The same monitor is then passed on to the model build.
				pm.beginTask(Messages.RemoteFilesDownloadFilterPage_0, 2);
				RSEUtil.connectToHost(host, false);
				pm.worked(1);
				Path initialDirectory = fragment.getInitialDirectory();
				// A directory already set on the fragment takes priority; otherwise the host's
				// initial directory as reported by RSE is used.
				if (initialDirectory == null) {
					initialDirectory = new Path(
							RSEUtil.getInitialDirectory(host));
				}
				pm.worked(1);
				// The model is built on the first refresh only; later calls reuse the one kept on
				// the fragment.
				if (fragment.getResourceModel() == null) {
					IPath selectedPath = fragment.getUploadFolder();
					IPath applicationDirectory = selectedPath;
					// When a project is selected, its stored remote upload folder becomes the
					// application directory, while the selected path stays the fragment's upload
					// folder.
					if (fragment.getProject() != null) {
						applicationDirectory = ProjectHelper
								.getRemoteUploadFolder(fragment.getProject());
					}
					IResourceModel rm = new ResourceModel(
							RSEUtil.getFileService(host), initialDirectory,
							applicationDirectory, selectedPath, pm);
					fragment.setResourceModel(rm);
				}
				// Widget updates must run on the SWT UI thread, so the model is handed to the tree
				// inside a UIJob.
				UIJob job = new UIJob(Messages.RemoteFilesDownloadFilterPage_1) {

					@Override
					public IStatus runInUIThread(IProgressMonitor monitor) {
						IResourceModel model = fragment.getResourceModel();
						if (model != null) {
							getSelectionGroup().setModel(model);
							// Expands the root and its direct children, then reapplies the
							// resources already chosen in the fragment.
							getSelectionGroup().expandToLevel(2);
							setupSelectionBasedOnSelectedItems(fragment.getSelectedResources());
						}
						return Status.OK_STATUS;
					}
				};
				job.schedule();
			} catch (Exception e) {
				Activator.logAndShowError(
						com.weldevex.php.remoteproject.internal.ui.wizard.Messages.RemoteProjectCreationWizard_MsgBoxTitleConnectionError,
						com.weldevex.php.remoteproject.internal.ui.wizard.Messages.RemoteProjectCreationWizard_MsgBoxDescriptionConnectionError,
						e.getMessage(), e);
			}
		}
	}
	
	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		// Associates the page control with a help context; the listener below opens the same help
		// page in the system browser when help is requested.
		getControl().setData("org.eclipse.ui.help", "http://docs.example/help/content/creating_a_new_php_remote_project"); //$NON-NLS-1$ //$NON-NLS-2$
		getControl().addHelpListener(new HelpListener() {
			
			@Override
			public void helpRequested(HelpEvent e) {
				Program.launch("http://docs.example/help/content/creating_a_new_php_remote_project"); //$NON-NLS-1$
			}
		});
	}

	@Override
	protected String getConfirmationMessage() {
		return Messages.RemoteFilesDownloadFilterPage_ConfirmationMessage;
	}
}
