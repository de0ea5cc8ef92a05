/*
 * Simple holder of a project and its inclusion and exclusion patterns.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard.filter;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public class ListElement implements IListElement {

	private IPath[] EMPTY = new IPath[0];

	private IPath[] included;
	private IPath[] excluded;
	private IProject project;

	public IPath[] getIncluded() {
		// Unset patterns come back as an empty array rather than null, so callers can iterate
		// without checking.
		if (included == null) {
			return EMPTY;
		}
		return included;
	}

	public IPath[] getExcluded() {
		if (excluded == null) {
			return EMPTY;
		}
		return excluded;
	}

	public void setInclusion(IPath[] inclusionPattern) {
		// The array is kept by reference, so later changes the caller makes to it show through.
		included = inclusionPattern;
	}

	public void setExclusion(IPath[] exclusionPattern) {
		excluded = exclusionPattern;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}

	@Override
	public IProject getProject() {
		return project;
	}
}
