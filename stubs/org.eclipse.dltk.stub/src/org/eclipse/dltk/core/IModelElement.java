/* Stand-in for Eclipse DLTK (org.eclipse.dltk): written from this project's callers; not DLTK code. */
package org.eclipse.dltk.core;

/** An element of the script model; the callers use it only as a type. */
public interface IModelElement {
}
