/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.internal.files.ui.resources;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/** The nature org.eclipse.rse.ui.remoteSystemsTempNature of the temp files project; it adds no builder. */
public class RemoteSystemsTempNature implements IProjectNature {

	private IProject project;

	@Override
	public void configure() {
		// nothing to set up
	}

	@Override
	public void deconfigure() {
		// nothing to take down
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
