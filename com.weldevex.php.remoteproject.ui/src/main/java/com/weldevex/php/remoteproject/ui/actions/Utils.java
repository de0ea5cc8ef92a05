package com.weldevex.php.remoteproject.ui.actions;

import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.internal.core.RemoteProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Platform;

/**
 * Helper method for actions.
 * 
 * 
 */
public class Utils {
	
	/**
	 * Return true if the object represents a resource whose {@link IProject} is an accessible
	 * {@link IRemoteProject} with upload and remote enabled.
	 * 
	 * @param o the object to test.
	 * @return true if the object's project is an accessible {@link IRemoteProject} with upload
	 *         and remote enabled, false otherwise. 
	 */
	public static boolean checkEnableAction(Object o) {
		// get the resource associated with the object
		if (!(o instanceof IResource)) {
			// Objects that are not resources are adapted through the platform adapter manager;
			// with no adapter the check below fails and false is returned.
			o = Platform.getAdapterManager().getAdapter(o, IResource.class);
		}
		if (o instanceof IResource) {
			IResource f = (IResource) o;
			IProject project = f.getProject();
			// Missing or inaccessible projects are rejected before the remote project is looked
			// up.
			if (project == null || !project.isAccessible())
				return false;
			{
				// get the remote project
				IRemoteProject remoteProject = RemoteProject.Factory.getInstance(project);
				// Upload and remote must both be enabled.
				if (remoteProject.isUploadEnabled() && remoteProject.isRemoteEnabled())
					return true;
			}
		}
		return false;
	}
}
