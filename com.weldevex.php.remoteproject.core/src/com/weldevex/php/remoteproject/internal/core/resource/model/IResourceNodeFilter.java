package com.weldevex.php.remoteproject.internal.core.resource.model;

/**
 * Chooses nodes, see {@link IResourceNode#getChildern(IResourceNodeFilter)}.
 */
public interface IResourceNodeFilter {

	boolean match(IResourceNode node);
}
