package com.weldevex.php.remoteproject.core.resource.filter;

import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceNode;

import org.eclipse.core.runtime.IPath;

/**
 * Visits the nodes of a resource model, see
 * {@link IResourceNode#accept(IResourceNodeVisitor)}.
 */
public interface IResourceNodeVisitor {

	/**
	 * Uses the given inclusion and exclusion patterns.
	 */
	void init(IPath[] included, IPath[] excluded);

	/**
	 * Uses the patterns stored for the visitor's project.
	 */
	void init();

	/**
	 * @return <code>true</code> to visit the node's children too
	 */
	boolean visit(IResourceNode node);
}
