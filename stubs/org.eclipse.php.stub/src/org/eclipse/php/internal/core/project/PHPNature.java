/* Stand-in for Eclipse PDT (org.eclipse.php): written from this project's callers; not PDT code. */
package org.eclipse.php.internal.core.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * The PHP project nature (registered in plugin.xml under {@link #ID}). It marks a project as a PHP
 * project; the stand-in installs no builders, so configure/deconfigure have nothing to add or remove.
 */
public class PHPNature implements IProjectNature {

	public static final String ID = "org.eclipse.php.core.PHPNature"; //$NON-NLS-1$

	private IProject project;

	@Override
	public void configure() {
		// no builders in the stand-in
	}

	@Override
	public void deconfigure() {
		// no builders in the stand-in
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
