/*
 * Labels every tree element with the workbench's shared folder image and the node's name; a model
 * is labelled by its root's name.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard.tree;

import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceModel;
import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceNode;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class ResourceModelTreeLabelProvider implements ILabelProvider {

	/**
	 * Loaded once when the class initializes and shared by all instances, so the workbench must
	 * already be running by then.
	 */
	private static Image img;

	static {
		ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
		img = sharedImages.getImage(ISharedImages.IMG_OBJ_FOLDER);
	}

	@Override
	public Image getImage(Object element) {
		return img;
	}

	@Override
	public String getText(Object object) {
		if (object instanceof IResourceNode) {
			return ((IResourceNode) object).getName();
		} else if (object instanceof IResourceModel) {
			return ((IResourceModel) object).getRoot().getName();
		}
		// Any other element gets no text.
		return null;
	}

	@Override
	public void addListener(ILabelProviderListener listener) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
	}

}
