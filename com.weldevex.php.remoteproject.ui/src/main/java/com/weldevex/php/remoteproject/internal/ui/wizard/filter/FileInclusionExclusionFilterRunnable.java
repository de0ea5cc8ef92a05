/*
 * Progress-monitored task that applies the chosen include and exclude patterns to the remote
 * resource tree. The constructor captures the project, model and list element from the fragment,
 * so later changes to the fragment are not seen. run gets the project's visitor, initializes it
 * with the patterns and walks the model from its root.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard.filter;

import com.weldevex.php.remoteproject.core.resource.filter.IResourceNodeVisitor;
import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceModel;
import com.weldevex.php.remoteproject.internal.core.utils.ProjectHelper;
import com.weldevex.php.remoteproject.internal.ui.wizard.RemoteWizardFragment;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.internal.wizards.datatransfer.DataTransferMessages;

public class FileInclusionExclusionFilterRunnable implements IRunnableWithProgress {

	private IProject project;
	private IResourceModel resourceModel;
	private IListElement selectedTypes;

	public FileInclusionExclusionFilterRunnable(final RemoteWizardFragment fragment) {
		this.project = fragment.getProject();
		this.resourceModel = fragment.getResourceModel();
		this.selectedTypes = fragment.getListElement();
	}

	@Override
	public void run(IProgressMonitor monitor) throws InterruptedException {
		// The total work is unknown, so the monitor shows indeterminate progress.
		monitor.beginTask(DataTransferMessages.ImportPage_filterSelections,
				IProgressMonitor.UNKNOWN);
		IResourceNodeVisitor filter = ProjectHelper.getVisitor(project);
		filter.init(selectedTypes.getIncluded(), selectedTypes.getExcluded());
		resourceModel.getRoot().accept(filter);
	}
}
