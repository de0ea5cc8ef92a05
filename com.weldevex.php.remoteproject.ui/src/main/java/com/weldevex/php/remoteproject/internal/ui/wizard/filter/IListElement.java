/*
 * Contract for an entry that holds a project plus inclusion and exclusion path patterns, as edited
 * by the filter wizard.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard.filter;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public interface IListElement {
	
	public IProject getProject();

	public void setProject(IProject project);

	public IPath[] getIncluded();

	public IPath[] getExcluded();

	public void setInclusion(IPath[] inclusionPattern);

	public void setExclusion(IPath[] exclusionPattern);
}
