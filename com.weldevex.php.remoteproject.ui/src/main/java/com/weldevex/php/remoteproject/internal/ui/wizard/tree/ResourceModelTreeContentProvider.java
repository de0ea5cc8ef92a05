/*
 * Supplies a JFace tree viewer with the directory nodes of an IResourceModel, showing directories
 * only. The model arrives through inputChanged and is kept in resourceModel. getElements returns
 * its root, and getChildren loads missing children of an expanded directory through the model
 * before filtering them. hasChildren calls getChildren, so asking whether a node can expand may
 * itself load that node's children.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard.tree;

import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceModel;
import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceNode;
import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceNodeFilter;
import com.weldevex.php.remoteproject.internal.core.resource.model.ResourceNode;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ResourceModelTreeContentProvider implements ITreeContentProvider {

	/**
	 * Set only by inputChanged; getChildren needs it to load lazily, so the input must be set
	 * before an empty expanded directory is asked for its children.
	 */
	private IResourceModel resourceModel;

	@Override
	public Object[] getChildren(Object element) {
		if (element == null) {
			return null;
		}
		if (element instanceof IResourceNode) {
			IResourceNode node = (IResourceNode) element;
			if (node.isDirectory()) {
				// Children are fetched only for an expanded directory that has none yet, so a node
				// that is already loaded is never fetched again.
				if (node.getChildren().length == 0 && node.isExpanded()) {
					resourceModel.appendChildren(node, new NullProgressMonitor(), true);
				}
			}
			// Files are filtered out here as well, so a directory that holds only files returns an
			// empty array.
			return getNonDotFilteredDirectories(node);
		} else if (element instanceof IResourceModel) {
			IResourceModel model = (IResourceModel) element;
			return getNonDotFilteredDirectories(model.getRoot());
		}
		return null;
	}

	private IResourceNode[] getNonDotFilteredDirectories(IResourceNode node) {
		return node.getChildern(new IResourceNodeFilter() {
			@Override
			public boolean match(IResourceNode node) {
				// Keeps a child only when it is a directory that is not excluded.
				if (node.isDirectory() && !node.isExcluded()) {
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public Object getParent(Object element) {
		if (element == null) {
			return null;
		}
		if (element instanceof ResourceNode) {
			IResourceNode node = (IResourceNode) element;
			return node.getParent();
		} else if (element instanceof IResourceModel) {
			IResourceModel model = (IResourceModel) element;
			IResourceNode node = model.getRoot();
			return node.getParent();
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		if (element == null) {
			return false;
		}
		Object[] children = getChildren(element);
		boolean hasChildren = children == null ? false : children.length > 0;
		// A directory with no visible subdirectories still reports true, so the viewer keeps an
		// expand arrow on it until it is opened.
		if (hasChildren == false && element instanceof IResourceNode) {
			IResourceNode node = (IResourceNode) element;
			hasChildren = node.isDirectory();
		}
		return hasChildren;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		if (resourceModel == null) {
			return new Object[] {};
		}
		return new Object[] { resourceModel.getRoot() };
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Any input that is not a model leaves the previous model in place.
		if (!(newInput instanceof IResourceModel)) {
			return;
		}
		resourceModel = (IResourceModel) newInput;
	}

}
