package com.weldevex.php.ide.internal.ui.wizards;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * Gives a project creation operation the project to create.
 */
public interface IProjectProvider {

	String getProjectName();

	IProject getProject();

	/**
	 * @return the project's location; null or the workspace root location
	 *         means the workspace default
	 */
	IPath getLocationPath();
}
