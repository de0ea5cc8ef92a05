/*
 * Holds one file or folder of a resource model tree with its selection, grayed and excluded flags.
 * Children stay null until the model passes a list to setChildren, and that null or non-null state
 * is what isExpanded reports. findNode walks down the listed children one name segment at a time.
 * accept and recursive setSelected walk the listed subtree depth-first.
 */
package com.weldevex.php.remoteproject.internal.core.resource.model;

import com.weldevex.php.remoteproject.core.resource.filter.IResourceNodeVisitor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;

/**
 * A node of a resource model. Its children are listed by the model.
 */
public class ResourceNode implements IResourceNode {

	private final ResourceNode parent;
	private final String name;
	private final IPath path;
	private final boolean directory;
	/**
	 * Null means the children were never listed, and an empty list means the folder was listed and
	 * is empty.
	 */
	private List<ResourceNode> children;
	private boolean selected;
	private boolean grayed;
	private boolean excluded;

	public ResourceNode(ResourceNode parent, String name, IPath path, boolean directory) {
		this.parent = parent;
		this.name = name;
		this.path = path;
		this.directory = directory;
	}

	void setChildren(List<? extends ResourceNode> children) {
		// Copies the list, so later changes to the caller's list do not reach this node.
		this.children = new ArrayList<ResourceNode>(children);
	}

	/**
	 * @return the listed node at the given project relative path, or
	 *         <code>null</code>
	 */
	ResourceNode findNode(IPath target) {
		// A root with an empty path is a prefix of every target. Example: from node src, target
		// src/lib/a.php walks the segments lib and then a.php.
		if (!path.isPrefixOf(target)) {
			return null;
		}
		ResourceNode node = this;
		for (String segment : target.removeFirstSegments(path.segmentCount()).segments()) {
			node = node.getChild(segment);
			// A segment whose parent was never listed also ends here with null.
			if (node == null) {
				return null;
			}
		}
		return node;
	}

	private ResourceNode getChild(String childName) {
		if (children != null) {
			for (ResourceNode child : children) {
				// Returns the first child whose name matches exactly; the comparison is
				// case-sensitive.
				if (child.name.equals(childName)) {
					return child;
				}
			}
		}
		return null;
	}

	@Override
	public void accept(IResourceNodeVisitor visitor) {
		// A visitor returning false skips this node's subtree. Unlisted children are never
		// visited.
		if (visitor.visit(this) && children != null) {
			for (ResourceNode child : children) {
				child.accept(visitor);
			}
		}
	}

	@Override
	public IResourceNode[] getChildren() {
		// Returns a new array on each call, so changes to it do not affect the node.
		return children == null ? new IResourceNode[0] : children.toArray(new IResourceNode[children.size()]);
	}

	@Override
	public IResourceNode[] getChildern(IResourceNodeFilter filter) {
		List<IResourceNode> result = new ArrayList<IResourceNode>();
		for (IResourceNode child : getChildren()) {
			if (filter.match(child)) {
				result.add(child);
			}
		}
		return result.toArray(new IResourceNode[result.size()]);
	}

	@Override
	public IResourceNode[] getFilesOnly() {
		return getChildern(node -> !node.isDirectory());
	}

	@Override
	public IResourceNode getParent() {
		return parent;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IPath getPath() {
		return path;
	}

	@Override
	public boolean isDirectory() {
		return directory;
	}

	@Override
	public boolean isExcluded() {
		return excluded;
	}

	@Override
	public void setExcluded(boolean excluded) {
		this.excluded = excluded;
	}

	@Override
	public boolean isExpanded() {
		return children != null;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public boolean isGrayed() {
		return grayed;
	}

	@Override
	public boolean isRoot() {
		return parent == null;
	}

	@Override
	public void setSelected(boolean selected, boolean recursive) {
		this.selected = selected;
		// A recursive call also clears grayed on this node and on all listed descendants. A plain
		// call changes only this node's flag, and no call ever updates the parents.
		if (recursive) {
			grayed = false;
			if (children != null) {
				for (ResourceNode child : children) {
					child.setSelected(selected, true);
				}
			}
		}
	}

	@Override
	public void setGrayed(boolean grayed) {
		this.grayed = grayed;
	}
}
