/* Stand-in for Eclipse DLTK (org.eclipse.dltk): written from this project's callers; not DLTK code. */
package org.eclipse.dltk.core;

/** A source folder of a script project; the callers use it only as a type. */
public interface IProjectFragment extends IModelElement {
}
