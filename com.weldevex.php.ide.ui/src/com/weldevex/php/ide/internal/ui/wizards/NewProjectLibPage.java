/*
 * Builds the summary from the wizard's shared state each time the page is shown. setVisible first
 * calls updateData, which hands over to the starting page's updateData so that its server choice
 * reaches the ProjectFieldData. It then reads that data and the starting page's name and folder.
 * If the starting page is not an AbstractNewProjectCreationPage, the summary stays empty.
 */
package com.weldevex.php.ide.internal.ui.wizards;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Last page of a new PHP project wizard: sums up the project that Finish
 * creates (name, location and default PHP server).
 */
@SuppressWarnings("restriction")
public class NewProjectLibPage extends WizardPage {
	private final IToolbarWizard wizard;
	private final ProjectFieldData data;
	private Label summary;

	public NewProjectLibPage(IToolbarWizard wizard, ProjectFieldData data) {
		super("NewProjectLibPage"); //$NON-NLS-1$
		setTitle(Messages.NewProjectLibPage_Title);
		setDescription(Messages.NewProjectLibPage_Description);
		this.wizard = wizard;
		this.data = data;
	}

	@Override
	public void createControl(Composite parent) {
		Composite control = new Composite(parent, SWT.NONE);
		control.setLayout(new GridLayout());
		// Gives the page the same toolbar area as the first page.
		wizard.createToolbarArea(control, getName());
		summary = new Label(control, SWT.WRAP);
		summary.setLayoutData(new GridData(GridData.FILL_BOTH));
		setControl(control);
	}

	@Override
	public void setVisible(boolean visible) {
		// The summary is rebuilt only when the page is shown; hiding just passes through to the
		// superclass.
		if (visible && getWizard().getStartingPage() instanceof AbstractNewProjectCreationPage page) {
			updateData();
			Server server = data.getServer();
			// The default label is shown whenever configureProject would set no server: when the
			// default is chosen or no server is set.
			String serverName = data.isUseDefaultServer() || server == null ? Messages.NewProjectLibPage_DefaultServer
					: server.getName();
			summary.setText(NLS.bind(Messages.NewProjectLibPage_Summary, new Object[] { page.getProjectName(),
					page.getProjectFolder().toOSString(), serverName }));
			// Lays the parent out again so that the wrapping label fits the new text length.
			summary.getParent().layout();
		}
		super.setVisible(visible);
	}

	/**
	 * Takes the choices of the wizard's first page into the field data.
	 */
	public void updateData() {
		if (getWizard().getStartingPage() instanceof AbstractNewProjectCreationPage page) {
			page.updateData();
		}
	}
}
