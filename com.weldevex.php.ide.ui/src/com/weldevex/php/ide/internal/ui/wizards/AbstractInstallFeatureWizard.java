package com.weldevex.php.ide.internal.ui.wizards;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;

/**
 * Base of the product's new-project wizards. Subclasses name the features the
 * wizard needs installed (null: none).
 */
public abstract class AbstractInstallFeatureWizard extends Wizard implements IToolbarWizard {
	protected IWorkbench workbench;
	protected IStructuredSelection selection;

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
	}

	@Override
	public Composite createToolbarArea(Composite parent, String pageName) {
		Composite toolbar = new Composite(parent, SWT.NONE);
		toolbar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		toolbar.setLayout(layout);
		return toolbar;
	}

	/** @return ids of the features the wizard needs, or null for none */
	protected abstract String[] getFeatureIDs();

	/** @return the name of those features, or null for none */
	protected abstract String getFeatureName();
}
