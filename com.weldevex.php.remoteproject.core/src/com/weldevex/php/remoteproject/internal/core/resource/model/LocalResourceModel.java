/*
 * Builds a complete tree of LocalResourceNodes for a workspace project when the model is created,
 * by listing each container's members recursively. Every node starts unselected. Later
 * appendChildren calls on a listed folder do nothing, because listing marks the node as expanded.
 */
package com.weldevex.php.remoteproject.internal.core.resource.model;

import com.weldevex.php.remoteproject.core.Activator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * The resources of a workspace project as a resource model, for choosing what
 * to upload. The whole project is listed when the model is created.
 */
public class LocalResourceModel implements IResourceModel {

	private final LocalResourceNode root;

	public LocalResourceModel(IProject project) {
		// The root has no parent, and its path is the project's empty project-relative path.
		root = new LocalResourceNode(null, project);
		// Passes inheritSelection as false throughout, so every node starts unselected.
		appendAll(root, new NullProgressMonitor());
	}

	private void appendAll(IResourceNode node, IProgressMonitor monitor) {
		appendChildren(node, monitor, false);
		for (IResourceNode child : node.getChildren()) {
			if (child.isDirectory()) {
				appendAll(child, monitor);
			}
		}
	}

	@Override
	public IResourceNode getRoot() {
		return root;
	}

	@Override
	public IResourceNode getNode(IPath fullPath) {
		// Example: /proj/src/a.php drops the project segment to become src/a.php, which is then
		// looked up from the root.
		return root.findNode(fullPath.removeFirstSegments(1));
	}

	@Override
	public void appendChildren(IResourceNode node, IProgressMonitor monitor, boolean inheritSelection) {
		if (!node.isDirectory() || node.isExpanded()) {
			return;
		}
		LocalResourceNode parent = (LocalResourceNode) node;
		List<LocalResourceNode> children = new ArrayList<LocalResourceNode>();
		try {
			// A failing members() call is logged, and whatever was collected is still set. The
			// node then counts as expanded and is not listed again.
			for (IResource member : ((IContainer) parent.getResource()).members()) {
				LocalResourceNode child = new LocalResourceNode(parent, member);
				// A child is selected only when inheritance was asked for and its parent is
				// selected.
				child.setSelected(inheritSelection && parent.isSelected(), false);
				children.add(child);
			}
		} catch (CoreException e) {
			Activator.logError(e);
		}
		parent.setChildren(children);
	}
}
