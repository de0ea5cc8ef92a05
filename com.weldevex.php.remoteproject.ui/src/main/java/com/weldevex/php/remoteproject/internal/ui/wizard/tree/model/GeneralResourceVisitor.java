/*
 * Routes each visited node to visitResource according to mode, so a subclass sees only folders,
 * only files, or both.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard.tree.model;

import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceNodeVisitor;
import com.weldevex.php.remoteproject.internal.core.resource.model.ResourceNode;

public abstract class GeneralResourceVisitor implements IResourceNodeVisitor {
	public static final int ONLY_FILES=0;
	public static final int ONLY_DIRS =1;
	public static final int BOTH =2;
	
	public final int mode;

	public GeneralResourceVisitor(int mode) {
		this.mode = mode;
	}

	/**
	 * With ONLY_DIRS, a file node is never passed on and the call returns false. The same happens
	 * for any mode value other than the three constants.
	 */
	public boolean visit(ResourceNode node) {
		if (node.isDirectory() && (mode == ONLY_DIRS || mode == BOTH))
			return this.visitResource(node);
		else if (!node.isDirectory()
				&& (mode == ONLY_FILES || mode == BOTH))
			return this.visitResource(node);
		return false;
	}

	public abstract boolean visitResource(ResourceNode node);

}
