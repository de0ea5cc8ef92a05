/* Stand-in for Eclipse DLTK (org.eclipse.dltk): written from this project's callers; not DLTK code. */
package org.eclipse.dltk.core;

import org.eclipse.core.resources.IProject;

/** A script project, adaptable to the workspace project it wraps. */
public interface IScriptProject extends IModelElement {

	IProject getProject();
}
