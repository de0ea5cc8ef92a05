package com.weldevex.php.remoteproject.internal.core.resource.model;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;

/**
 * A node of a {@link LocalResourceModel}: a resource of a workspace project.
 */
public class LocalResourceNode extends ResourceNode {

	private final IResource resource;

	public LocalResourceNode(LocalResourceNode parent, IResource resource) {
		super(parent, resource.getName(), resource.getProjectRelativePath(), resource instanceof IContainer);
		this.resource = resource;
	}

	public IResource getResource() {
		return resource;
	}
}
