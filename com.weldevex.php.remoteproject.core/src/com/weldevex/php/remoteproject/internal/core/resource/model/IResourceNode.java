package com.weldevex.php.remoteproject.internal.core.resource.model;

import com.weldevex.php.remoteproject.core.resource.filter.IResourceNodeVisitor;

import org.eclipse.core.runtime.IPath;

/**
 * A file or folder of a resource model with its selection state.
 */
public interface IResourceNode {

	/**
	 * Lets the visitor visit this node and, if it asks for it, the listed
	 * children.
	 */
	void accept(IResourceNodeVisitor visitor);

	/**
	 * @return the listed children; empty until the node is expanded
	 */
	IResourceNode[] getChildren();

	/**
	 * @return the listed children the filter matches
	 */
	IResourceNode[] getChildern(IResourceNodeFilter filter);

	/**
	 * @return the listed children that are files
	 */
	IResourceNode[] getFilesOnly();

	IResourceNode getParent();

	String getName();

	/**
	 * @return the path of the node relative to the project (the remote upload
	 *         folder for remote nodes)
	 */
	IPath getPath();

	boolean isDirectory();

	boolean isExcluded();

	void setExcluded(boolean excluded);

	/**
	 * @return <code>true</code> once the children have been listed
	 */
	boolean isExpanded();

	boolean isSelected();

	boolean isGrayed();

	boolean isRoot();

	/**
	 * @param recursive
	 *            also (de)select the listed descendants
	 */
	void setSelected(boolean selected, boolean recursive);

	void setGrayed(boolean grayed);
}
