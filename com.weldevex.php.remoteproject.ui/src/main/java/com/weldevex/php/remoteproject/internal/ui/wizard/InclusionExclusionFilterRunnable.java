/*
 * Applies the wizard's inclusion and exclusion paths to the remote resource tree. Both path lists
 * are turned into character arrays and handed, together with the caller's selection map, to a
 * FilterVisitor accepted at the model's root. The map is the caller's own object, stored here and
 * passed on as is.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard;

import com.weldevex.php.remoteproject.internal.core.resource.model.ResourceModel;
import com.weldevex.php.remoteproject.internal.core.resource.model.ResourceNode;
import com.weldevex.php.remoteproject.internal.ui.wizard.filter.IListElement;
import com.weldevex.php.remoteproject.internal.ui.wizard.tree.model.FilterVisitor;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.internal.wizards.datatransfer.DataTransferMessages;

public class InclusionExclusionFilterRunnable implements IRunnableWithProgress {

	private IListElement selectedTypes = null;
	private ResourceModel resourceModel = null;
	private Map<ResourceNode, List<ResourceNode>> selectionMap;
	
	public InclusionExclusionFilterRunnable(IListElement selectedTypes, ResourceModel resourceModel,
			  Map selectionMap){
		this.selectedTypes = selectedTypes;
		this.resourceModel = resourceModel;
		this.selectionMap = selectionMap;
	}

	public void run(IProgressMonitor monitor) throws InterruptedException {
		monitor.beginTask(DataTransferMessages.ImportPage_filterSelections,
				IProgressMonitor.UNKNOWN);
		// The paths are converted before the null check, so selectedTypes must be set even when
		// there is no model.
		char[][] included = getPathChars(selectedTypes.getIncluded());
		char[][] excluded = getPathChars(selectedTypes.getExcluded());
		

		// Without a model the run ends here and no node is visited.
		if (resourceModel == null)
			return;

		ResourceNode root = resourceModel.getRoot();
		root.accept(new FilterVisitor(included, excluded, selectionMap));
	}

	/**
	 * Builds one char array per path from its string form; an empty input gives an empty outer
	 * array.
	 */
	private char[][] getPathChars(IPath[] included) {
		char[][] result = new char[included.length][];
		for(int i = 0 ; i < result.length ; i++){
			result[i] = included[i].toString().toCharArray();
		}
		return result;
	}
}
