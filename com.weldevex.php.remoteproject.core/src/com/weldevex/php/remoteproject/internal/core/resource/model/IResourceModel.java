package com.weldevex.php.remoteproject.internal.core.resource.model;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A tree of files and folders (remote or local) whose nodes can be selected
 * and filtered for a transfer.
 */
public interface IResourceModel {

	IResourceNode getRoot();

	/**
	 * @param fullPath
	 *            the workspace path of the resource the node stands for
	 * @return the node, or <code>null</code> if the model holds none (yet)
	 */
	IResourceNode getNode(IPath fullPath);

	/**
	 * Lists the children of a folder node unless that was done already.
	 * 
	 * @param inheritSelection
	 *            the new children take the node's selection
	 */
	void appendChildren(IResourceNode node, IProgressMonitor monitor, boolean inheritSelection);
}
