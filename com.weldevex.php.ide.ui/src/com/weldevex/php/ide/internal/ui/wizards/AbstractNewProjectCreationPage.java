package com.weldevex.php.ide.internal.ui.wizards;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.zend.php.server.ui.ServersCombo;

/**
 * First page of a new PHP project wizard: project name and location. The
 * location is the workspace, or the document root of the PHP server that the
 * subclass lets the user choose in {@link #serversCombo}.
 */
public abstract class AbstractNewProjectCreationPage extends WizardPage {

	protected Text projectNameField;
	protected ServersCombo serversCombo;

	private final IToolbarWizard wizard;
	private Composite composite;
	private Text locationField;
	/** folder the project is created in, null for the workspace */
	private String locationRoot;

	public AbstractNewProjectCreationPage(String pageName, String title, ImageDescriptor titleImage,
			IToolbarWizard wizard) {
		super(pageName, title, titleImage);
		this.wizard = wizard;
	}

	@Override
	public void createControl(Composite parent) {
		Composite control = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		control.setLayout(layout);
		wizard.createToolbarArea(control, getName());

		composite = new Composite(control, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(new GridLayout(2, false));
		createPageContent(composite);

		setControl(control);
		Dialog.applyDialogFont(control);
		setPageComplete(validatePage());
		// no error before the user typed anything
		setErrorMessage(null);
	}

	/**
	 * Creates the project name and location rows in parent (a two-column grid,
	 * also returned by {@link #getComposite()}).
	 */
	protected void createPageContent(Composite parent) {
		newLabel(parent, Messages.AbstractNewProjectCreationPage_ProjectName);
		projectNameField = new Text(parent, SWT.BORDER);
		projectNameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		projectNameField.addModifyListener(e -> {
			refreshLocationGroup();
			setPageComplete(validatePage());
		});

		newLabel(parent, Messages.AbstractNewProjectCreationPage_Location);
		locationField = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
		locationField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		refreshLocationGroup();
	}

	protected Composite getComposite() {
		return composite;
	}

	protected Label newLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		return label;
	}

	/**
	 * Puts the project into the document root of the server selected in
	 * {@link #serversCombo} (the workspace when there is none).
	 */
	protected void updateLocation() {
		setLocation(serversCombo == null || serversCombo.getSelectedServer() == null ? null
				: serversCombo.getSelectedServer().getDocumentRoot());
	}

	/**
	 * Creates the project in docRoot/projectName; an empty or null docRoot
	 * means the workspace.
	 */
	protected void setLocation(String docRoot) {
		locationRoot = docRoot == null || docRoot.trim().isEmpty() ? null : docRoot.trim();
		refreshLocationGroup();
	}

	/** Shows the folder the project will be created in. */
	protected void refreshLocationGroup() {
		if (locationField == null || locationField.isDisposed()) {
			return;
		}
		locationField.setText(getProjectFolder().toOSString());
	}

	/** @return the folder the project will be created in */
	IPath getProjectFolder() {
		IPath location = getLocationPath();
		return locationRoot == null ? location.append(getProjectName()) : location;
	}

	public String getProjectName() {
		return projectNameField == null ? "" : projectNameField.getText().trim(); //$NON-NLS-1$
	}

	/**
	 * @return the project's folder, or the workspace root location if the
	 *         project goes into the workspace
	 */
	public IPath getLocationPath() {
		if (locationRoot == null) {
			return ResourcesPlugin.getWorkspace().getRoot().getLocation();
		}
		return new Path(locationRoot).append(getProjectName());
	}

	public IProject getProjectHandle() {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectName());
	}

	/**
	 * Takes the page's choices (e.g. the PHP server) into the wizard's field
	 * data.
	 */
	public abstract void updateData();

	protected boolean validatePage() {
		String name = getProjectName();
		if (name.isEmpty()) {
			setErrorMessage(Messages.AbstractNewProjectCreationPage_EmptyName);
			return false;
		}
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IStatus status = workspace.validateName(name, IResource.PROJECT);
		if (!status.isOK()) {
			setErrorMessage(status.getMessage());
			return false;
		}
		if (getProjectHandle().exists()) {
			setErrorMessage(Messages.AbstractNewProjectCreationPage_ProjectExists);
			return false;
		}
		setErrorMessage(null);
		return true;
	}
}
