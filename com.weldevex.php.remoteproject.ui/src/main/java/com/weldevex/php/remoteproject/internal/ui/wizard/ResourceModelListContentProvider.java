/*
 * Supplies list viewer rows from a resource tree. A node input yields its children that are
 * neither directories nor excluded, a model input yields the files-only list from its root, and
 * any other input yields null. rn keeps the last node input and is cleared on dispose.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard;

import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceModel;
import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceNode;
import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceNodeFilter;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ResourceModelListContentProvider implements
		IStructuredContentProvider {

	private IResourceNode rn;

	public void dispose() {
		rn = null;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// The cast accepts only a node or null; any other input type makes it throw.
		rn = (IResourceNode) newInput;
	}

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof IResourceNode) {
			rn = (IResourceNode) inputElement;
			return rn.getChildern(new IResourceNodeFilter() {

				public boolean match(IResourceNode node) {
					// Runs once per child, so directories and excluded files are both dropped.
					return !node.isDirectory() && !node.isExcluded();
				}
			});
		} else if (inputElement instanceof IResourceModel) {
			IResourceModel rm = (IResourceModel) inputElement;
			// No exclusion filter is applied by this code on the model path.
			return rm.getRoot().getFilesOnly();
		}
		return null;
	}

}
