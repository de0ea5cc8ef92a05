/* Stand-in for Eclipse PDT (org.eclipse.php): written from this project's callers; not PDT code. */
package org.eclipse.php.internal.ui.wizards;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A page of the PHP project wizard. getInternalErrorMessage/setProjectName are default methods because
 * this project's pages both override them (with @Override) and omit them in concrete subclasses.
 */
public interface IPHPProjectCreateWizardPage {

	void performFinish(IProgressMonitor monitor);

	void initPage();

	/** An error the page found outside its fields; none by default. */
	default String getInternalErrorMessage() {
		return null;
	}

	/** Tells the page the project's name; pages that do not need it ignore it. */
	default void setProjectName(String projectName) {
	}
}
