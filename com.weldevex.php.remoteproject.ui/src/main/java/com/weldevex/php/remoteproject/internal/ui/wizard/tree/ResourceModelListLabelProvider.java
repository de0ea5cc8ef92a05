/*
 * Supplies the name and the workbench's shared file icon for each entry in the file list beside
 * the folder tree.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard.tree;

import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceNode;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Labels of the files ({@link IResourceNode}s) in the list beside the folder tree.
 */
public class ResourceModelListLabelProvider extends LabelProvider {

	@Override
	public Image getImage(Object element) {
		// The same shared file image is used for every element, whatever its type.
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
	}

	@Override
	public String getText(Object element) {
		if (element instanceof IResourceNode) {
			return ((IResourceNode) element).getName();
		}
		// Elements other than resource nodes get no text.
		return null;
	}
}
