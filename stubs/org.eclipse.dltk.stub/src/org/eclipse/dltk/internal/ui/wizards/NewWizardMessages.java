/* Stand-in for Eclipse DLTK (org.eclipse.dltk): written from this project's callers; not DLTK code. */
package org.eclipse.dltk.internal.ui.wizards;

/** Texts of the new-element wizards (plain values; the stand-in is not translated). */
public class NewWizardMessages {

	public static String ScriptProjectWizardFirstPage_page_title = "Create a Project"; //$NON-NLS-1$
	public static String ScriptProjectWizardFirstPage_page_description = "Create a project in the workspace or in an external location."; //$NON-NLS-1$
}
