/*
 * Wizard page that lets the user pick which folders of the local Eclipse project to upload. The
 * tree's model is built from the project the first time and cached in the shared wizard fragment.
 * Later refreshes reuse that model and its selection state. The page also sends help requests to
 * an online help topic and supplies its own confirmation text.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard.upload;

import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceModel;
import com.weldevex.php.remoteproject.internal.core.resource.model.LocalResourceModel;
import com.weldevex.php.remoteproject.internal.ui.wizard.RemoteFilesFilterPageBase;
import com.weldevex.php.remoteproject.internal.ui.wizard.RemoteWizardFragment;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.progress.UIJob;

/**
 * Wizard page for filtering out Local folder in Upload BL.
 * 
 * 
 */
public class RemoteFilesUploadFilterPage extends RemoteFilesFilterPageBase {

	public RemoteFilesUploadFilterPage(RemoteWizardFragment fragment) {
		super(fragment, true);
	}

	/**
	 * Reads the list of resources from local Eclipse project
	 */
	@Override
	public void refreshTreeInput(IProgressMonitor pm) {
		// The work runs on the UI thread because it updates the selection tree's widgets directly;
		// the job's own monitor is the one it uses.
		UIJob job = new UIJob(Messages.RemoteFilesDownloadFilterPage_1) {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// Creates the local model only once, so coming back to the page keeps the checks
				// the user already set in the cached model.
				if (fragment.getResourceModel() == null) {
					IProject project = fragment.getProject();
					IResourceModel model = new LocalResourceModel(project);
					fragment.setResourceModel(model);
				}
				getSelectionGroup().setModel(fragment.getResourceModel());
				// expand root node
				getSelectionGroup().expandToLevel(2);
				// Re-applies the resource paths stored in the fragment as checked items in the
				// tree.
				setupSelectionBasedOnSelectedItems(fragment.getSelectedResources());
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		// Registers the help topic under the workbench help data key; the listener below opens the
		// same address in the system browser when help is requested.
		getControl().setData("org.eclipse.ui.help", //$NON-NLS-1$
				"http://help.example/studio/content/uploading_folders_files_to_a_remote_server"); //$NON-NLS-1$
		getControl().addHelpListener(new HelpListener() {

			@Override
			public void helpRequested(HelpEvent e) {
				Program.launch("http://help.example/studio/content/uploading_folders_files_to_a_remote_server"); //$NON-NLS-1$
			}
		});
	}

	@Override
	protected String getConfirmationMessage() {
		return Messages.RemoteFilesUploadFilterPage_ConfirmationMessage;
	}
}
