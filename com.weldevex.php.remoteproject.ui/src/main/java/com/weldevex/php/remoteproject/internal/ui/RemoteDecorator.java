package com.weldevex.php.remoteproject.internal.ui;

import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.internal.core.utils.ProjectHelper;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.dltk.core.IScriptProject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.rse.core.model.IHost;

/**
 * Lightweight decorator for projects with uploads enabled. It adds a suffix naming the upload
 * target and a server overlay at the bottom right. No listeners are kept and isLabelProperty is
 * false, so no property change triggers a relabel through this class.
 */
public class RemoteDecorator implements ILightweightLabelDecorator {

	public static final String ID = "com.weldevex.php.remoteproject.ui.decorator2"; //$NON-NLS-1$
	private static ImageDescriptor image;

	/**
	 * Loaded on first use, then shared by all instances.
	 */
	private static ImageDescriptor getImage() {
		if (image == null) {
			Activator activator = Activator.getDefault();
			image = activator.getImageDescriptor("icons/server.png"); //$NON-NLS-1$
		}
		return image;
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

	public void decorate(Object element, IDecoration decoration) {
		// Script projects are unwrapped to their IProject, so both kinds of element get the same
		// decoration.
		if(element instanceof IScriptProject) {
			element = ((IScriptProject)element).getProject();
		}
		if (!(element instanceof IProject)) {
			return;
		}
		IRemoteProject remote = ProjectHelper
				.getRemoteProject((IProject) element);
		if (remote == null) {
			return;
		}
		// Projects with no remote configuration or with upload disabled stay undecorated.
		if (!remote.isUploadEnabled()) {
			return;
		}
		if (remote.isLocalEnabled()) {
			StringBuilder label = new StringBuilder();
			label.append("  [localhost:"); //$NON-NLS-1$
			label.append(remote.getLocalUploadFolder());
			label.append("]"); //$NON-NLS-1$
			decoration.addSuffix(label.toString());
			decoration.addOverlay(getImage(), IDecoration.BOTTOM_RIGHT);
		} else {
			IHost host = remote.getRemoteHost();
			if (host != null) {
				StringBuilder label = new StringBuilder();
				label.append("  ["); //$NON-NLS-1$
				// The parts are joined through Path, so the host text and the folder get a single
				// separator. For example, host text "srv" and folder "www" give the suffix "
				// [srv/www]".
				IPath path = new Path(host.toString());
				path = path.append("/"); //$NON-NLS-1$
				path = path.append(remote.getRemoteUploadFolder());
				label.append(path.toString());
				label.append("]"); //$NON-NLS-1$
				decoration.addSuffix(label.toString());
				decoration.addOverlay(getImage(), IDecoration.BOTTOM_RIGHT);
			}
		}
	}

}
