/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.internal.files.ui.resources;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;

/** Owns the workspace project "RemoteSystemsTempFiles" that holds local copies of remote files. */
public class SystemRemoteEditManager {

	private static final SystemRemoteEditManager INSTANCE = new SystemRemoteEditManager();

	public static SystemRemoteEditManager getInstance() {
		return INSTANCE;
	}

	/** The project, created and opened when needed. */
	public IProject getRemoteEditProject() {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("RemoteSystemsTempFiles");
		try {
			if (!project.exists()) {
				project.create(null);
			}
			if (!project.isOpen()) {
				project.open(null);
			}
		} catch (CoreException e) {
			ILog.of(getClass()).log(e.getStatus());
		}
		return project;
	}

	public void refreshRemoteEditProject() throws CoreException {
		getRemoteEditProject().refreshLocal(IResource.DEPTH_INFINITE, null);
	}
}
