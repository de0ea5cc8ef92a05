package com.weldevex.php.ide.internal.ui.wizards;

import org.eclipse.swt.widgets.Composite;

/**
 * A wizard that puts a toolbar row on top of its pages.
 */
public interface IToolbarWizard {

	/**
	 * Creates the toolbar row of the page named pageName in parent (which has a
	 * GridLayout) and returns it.
	 */
	Composite createToolbarArea(Composite parent, String pageName);
}
