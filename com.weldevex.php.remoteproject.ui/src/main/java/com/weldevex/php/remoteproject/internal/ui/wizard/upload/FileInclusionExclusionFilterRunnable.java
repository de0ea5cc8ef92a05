/*
 * Runs as a progress operation that walks the resource tree under a root resource with a
 * FileFilterVisitor built from an IListElement's include and exclude paths and the shared
 * selection map. The visitor gets the include and exclude paths as character arrays, and the
 * include paths also as an IPath list for the length of the walk.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard.upload;

import com.weldevex.php.remoteproject.internal.core.resource.model.ResourceModel;
import com.weldevex.php.remoteproject.internal.ui.wizard.filter.IListElement;
import com.weldevex.php.remoteproject.internal.ui.wizard.tree.model.FileFilterVisitor;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.internal.wizards.datatransfer.DataTransferMessages;

public class FileInclusionExclusionFilterRunnable implements IRunnableWithProgress {

	private IListElement selectedTypes = null;

	private ResourceModel resourceModel = null;

	/**
	 * Kept as the caller's own map instance, not a copy, and handed to the visitor as is.
	 */
	private Map<IResource, List<IResource>> selectionMap;

	private IResource rootProject;

	public FileInclusionExclusionFilterRunnable(IListElement selectedTypes,
			IResource rootProject,
			Map selectionMap) {
		this.selectedTypes = selectedTypes;
		this.rootProject = rootProject;
		this.selectionMap = selectionMap;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// The amount of work is not known in advance, so the monitor shows indeterminate progress.
		monitor.beginTask(DataTransferMessages.ImportPage_filterSelections, IProgressMonitor.UNKNOWN);

		char[][] included = getPathChars(selectedTypes.getIncluded());
		char[][] excluded = getPathChars(selectedTypes.getExcluded());

		// With no root resource, no walk happens and nothing is filtered.
		if (rootProject != null) {
			try {
				FileFilterVisitor filter = new FileFilterVisitor(included,
						excluded, selectionMap);

				List<IPath> includePaths = new ArrayList<IPath>();
				for (IPath path : selectedTypes.getIncluded()) {
					includePaths.add(path);
				}
				filter.setIncludeSpecificPath(includePaths);
				rootProject.accept(filter);
				// Replaces the include list with an empty one once the walk returns. This step is
				// skipped if accept throws.
				filter.setIncludeSpecificPath(new ArrayList<IPath>());
			} catch (CoreException e) {
				// Wraps the CoreException because run may only throw InvocationTargetException or
				// InterruptedException.
				throw new InvocationTargetException(e);
			}

		}

	}

	/**
	 * Converts each path through its string form, so a path "/a/b" becomes the chars '/', 'a',
	 * '/', 'b'. An empty array gives an empty result.
	 */
	private char[][] getPathChars(IPath[] included) {
		char[][] result = new char[included.length][];
		for (int i = 0; i < result.length; i++) {
			result[i] = included[i].toString().toCharArray();
		}
		return result;
	}

}
