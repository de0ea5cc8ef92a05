/*
 * Collects a PHP server, a remote connection profile (host) and an upload folder for creating a
 * project from a remote server. createPageContent builds the server group and the remote-config
 * group, fills the host combo, and preselects the profile named by the selected server. Widget
 * listeners call validatePage, which checks the host, folder and server URL, pushes them into the
 * shared RemoteWizardFragment, and records the result in canFlip for canFlipToNextPage. updateData
 * copies the server choice into the shared ProjectFieldData, and validateParametersWithProgressBar
 * runs a longer check inside the wizard container.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard;

import com.weldevex.php.ide.internal.ui.wizards.AbstractNewProjectCreationPage;
import com.weldevex.php.ide.internal.ui.wizards.IToolbarWizard;
import com.weldevex.php.ide.internal.ui.wizards.ProjectFieldData;
import com.weldevex.php.ide.ui.IDEUIActivator;
import com.weldevex.php.remoteproject.internal.core.utils.RSEUtil;
import com.weldevex.php.remoteproject.internal.ui.Activator;
import com.weldevex.php.remoteproject.internal.ui.connection.RemoteConnectionManagerWizard;
import com.weldevex.php.remoteproject.internal.ui.utils.UIUtil;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.zend.php.server.ui.IAddServerListener;
import org.zend.php.server.ui.ServersCombo;

public class NewRemoteProjectCreationPage extends
		AbstractNewProjectCreationPage {

	// Connections group
	private Combo profileCombo;
	private Button manageButton;

	// Parent wizard pages
	private RemoteWizardFragment fragment;

	private Text uploadDirTxt;
	private ProjectFieldData data;
	/**
	 * Result of the last validatePage run; canFlipToNextPage returns it instead of revalidating,
	 * so it is only as fresh as the last widget event.
	 */
	private boolean canFlip;

	/**
	 * ProjectFieldData contains information about the project.
	 * RemoteWizardFragment is the parent WizardFragment in order to retrieve
	 * and store the WizardFragment attributes.
	 */
	public NewRemoteProjectCreationPage(IToolbarWizard wizard,
			ProjectFieldData data, RemoteWizardFragment fragment) {
		super(Messages.NewRemoteProjectCreationPage_0,
				Messages.RemoteServerConfigurationPage_ScriptProjectTitle,
				null, wizard);
		this.fragment = fragment;
		this.data = data;
		setDescription(Messages.RemoteServerConfigurationPage_Title);
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		getControl()
				.setData(
						"org.eclipse.ui.help", //$NON-NLS-1$
						"http://help.example/studio/content/creating_a_new_project_from_a_remote_server.htm"); //$NON-NLS-1$

		// F1 help on the page opens the same help page given as the help context above in the
		// system browser.
		getControl().addHelpListener(new HelpListener() {
			@Override
			public void helpRequested(HelpEvent event) {
				Program.launch("http://help.example/studio/content/creating_a_new_project_from_a_remote_server.htm"); //$NON-NLS-1$
			}

		});

	}

	/**
	 * Needs createServersGroup to have run, since it reads serversCombo.
	 */
	public void updateData() {
		data.setServer(serversCombo.getSelectedServer());
		data.setUseDefaultServer(serversCombo.isUseDefaultServer());
	}

	public RemoteWizardFragment getFragment() {
		return fragment;
	}

	/**
	 * The URL comes from getServerUrl, so with no server selected it is "" and new URL fails,
	 * giving the error message and false. run(true, true) forks and allows cancel; a cancel ends
	 * in InterruptedException and returns false with no message. Otherwise the runnable's message
	 * is shown, and a null message clears any earlier error.
	 */
	public boolean validateParametersWithProgressBar() {
		try {
			ValidatePageParametersWithProgressBar runnable = new ValidatePageParametersWithProgressBar(
					getSelectedHost(), getUploadFolder(), new URL(
							getServerUrl()));
			try {
				getContainer().run(true, true, runnable);
			} catch (InvocationTargetException e) {
				setErrorMessage(Messages.ValidatePageParametersWithProgressBar_ValidationMessage_RemoteServerError
						+ " " + e.getTargetException()); //$NON-NLS-1$
				return false;
			} catch (InterruptedException e) {
				return false;
			}
			// Repaints the shell once the progress run has finished, before the result message is
			// set.
			getShell().update();
			setErrorMessage(runnable.getErrorMessage());
			return runnable.isValid();
		} catch (MalformedURLException e) {
			setErrorMessage(Messages.RemoteServerConfigurationPage_0
					+ e.getMessage());
			return false;
		}
	}

	public boolean canFlipToNextPage() {
		return canFlip;
	}

	
	@Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
	     if (visible) {
	    	 	// Puts focus on the project name each time the page is shown.
	    	 	projectNameField.setFocus();
	     }
	}

	@Override
	protected void createPageContent(Composite parent) {
		super.createPageContent(parent);
		// Order matters: both combos must exist before initHostsList fills profileCombo, and the
		// host list must be filled before setServerConnectionProfile selects a host by its alias
		// index.
		createServersGroup(getComposite());
		createRemoteConfigGroup(getComposite());
		initHostsList();
		updateLocation();
		setServerConnectionProfile();
	}

	@Override
	protected boolean validatePage() {
		// Every failing branch clears canFlip so Next stays disabled.
		if (!super.validatePage()) {
			canFlip = false;
			return false;
		}
		try {
			IHost host = getSelectedHost();
			if (host == null) {
				setErrorMessage(Messages.NewRemoteProjectCreationPage_1);
				canFlip = false;
				return false;
			}
			IPath uploadFolder = getUploadFolder();
			// An empty text box yields an empty path and fails here.
			if (uploadFolder == null || uploadFolder.toString().trim().length() == 0) {
				setPageComplete(false);
				setErrorMessage(Messages.NewRemoteProjectCreationPage_2);
				canFlip = false;
				return false;
			}
			// With no server selected this is "", which new URL rejects, so a missing server shows
			// up as the URL error.
			String serverURL = getServerURLTxt();
			try {
				new URL(serverURL);
			} catch (MalformedURLException e) {
				canFlip = false;
				setPageComplete(false);
				setErrorMessage(Messages.NewRemoteProjectCreationPage_4);
				return false;
			}

			// The URL is parsed again; the outer catch only logs if this second parse fails.
			fragment.setServerURL(new URL(getServerUrl()));
			fragment.setHost(host);
			fragment.setUploadFolder(getUploadFolder());
			setErrorMessage(null);
			canFlip = true;
			setPageComplete(true);
			return true;
		} catch (MalformedURLException e) {
			IDEUIActivator.logException(e);
			return false;
		}
	}

	private void createRemoteConfigGroup(Composite parent) {
		newLabel(parent, Messages.NewRemoteProjectCreationPage_ProfileLabel);

		Composite container = new Composite(parent, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 0;
		layout.marginWidth = 0;
		container.setLayout(layout);

		// Read-only, so the text is always one of the listed aliases or empty.
		profileCombo = new Combo(container, SWT.BORDER | SWT.DROP_DOWN
				| SWT.READ_ONLY);
		GridData comboLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		profileCombo.setLayoutData(comboLayoutData);
		profileCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				validatePage();
			}
		});

		manageButton = UIUtil.createManageButton(container);
		manageButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				try {
					// Errors from the management dialog are logged instead of escaping into the
					// SWT event loop.
					handleManage();
				} catch (Exception e) {
					Activator.logError(e);
				}
			}
		});

		/* App Directory : */
		Label label = new Label(parent, SWT.NONE);
		label.setText(Messages.NewRemoteProjectCreationPage_AppDirLabel);

		uploadDirTxt = new Text(parent, SWT.BORDER);
		uploadDirTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		uploadDirTxt.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				setPageComplete(validatePage());
			}
		});
		// Setting the text fires the modify listener above, so validation runs as soon as the
		// field is built.
		uploadDirTxt.setText("/"); //$NON-NLS-1$

		newLabel(parent, ""); //$NON-NLS-1$

		label = new Label(parent, SWT.NONE);
		label.setText(Messages.NewRemoteProjectCreationPage_AppDirDesc);
	}

	private void createServersGroup(Composite parent) {
		serversCombo = new ServersCombo(ServersCombo.ALL_SERVERS_FILTER, true,
				true);
		serversCombo.createControl(parent);
		serversCombo.getCombo().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// A chosen server sets the project location to its document root and preselects
				// its stored profile; validation runs even when nothing is selected.
				Server server = serversCombo.getSelectedServer();
				if (server != null) {
					String docRoot = server.getDocumentRoot();
					setLocation(docRoot);
					setServerConnectionProfile();					
				}
				setPageComplete(validatePage());
			}
		});
		serversCombo.setListener(new IAddServerListener() {
			public void serverAdded(String name) {
				// A newly added server refreshes the location group and applies its document root
				// only when it has one.
				Server newServer = ServersManager.getServer(name);
				String docRoot = newServer.getDocumentRoot();
				if (docRoot != null) {
					refreshLocationGroup();
					setLocation(docRoot);
					setServerConnectionProfile();					
				}
				setPageComplete(validatePage());
			}
		});
	}

	/**
	 * Opens the connection manager seeded with the current host. On OK, the host list is rebuilt,
	 * which clears the combo selection, and then the host the user picked is reselected by alias.
	 * Errors from that reselection are dropped, and the shared data and validation are still
	 * refreshed.
	 */
	private void handleManage() {
		RemoteConnectionManagerWizard wizard = new RemoteConnectionManagerWizard(
				getSelectedHost());

		WizardDialog dialog = new WizardDialog(getShell(), wizard);
		dialog.setBlockOnOpen(true);

		if (dialog.open() == Window.OK) {
			initHostsList();
			IHost host = wizard.getUserSelection();

			try {
				onPageStateChangedEvent(host);
			} catch (Exception e) {
			}
			updateData();
			validatePage();
		}
	}

	private void onPageStateChangedEvent(IHost host) {
		if (host == null)
			return;
		// indexOf gives -1 for an unknown alias, and SWT ignores select with an out-of-range
		// index, so the selection is unchanged.
		profileCombo.select(profileCombo.indexOf(host.getAliasName()));
		// Uses canFlip from the previous validation, not a new check.
		setPageComplete(canFlipToNextPage());
	}

	private void initHostsList() {
		profileCombo.removeAll();

		IHost[] hostsBySystemType = RSEUtil.getAllHosts();

		fillComboWithHosts(hostsBySystemType);

	}

	/**
	 * Only supported host types are listed. A null or empty alias is replaced by the host name on
	 * the host itself, so a later lookup by alias finds it.
	 */
	private void fillComboWithHosts(IHost[] hostsBySystemType) {
		for (IHost host : hostsBySystemType) {
			if (UIUtil.isHostTypeSupported(host)) {
				if (host.getAliasName() == null || host.getAliasName().equals(""))
					host.setAliasName(host.getName());
				profileCombo.add(host.getAliasName());
			}
		}
	}

	/**
	 * Empty or blank text means no host. A found host is given a GUID property set if it lacks one
	 * before it is returned.
	 */
	private IHost resolveHostSelection() {
		String selection = profileCombo.getText();
		if (selection.trim().isEmpty())
			return null;
		IHost host = RSEUtil.getHostAliasName(selection);
		if (!RSEUtil.hasGuid(host))
			RSEUtil.createGUIDPropSet(host);
		return host;
	}

	private void setServerConnectionProfile() {
		Server server = serversCombo.getSelectedServer();
		if (server != null) {
			// The server's "connectionProfile" attribute holds a host alias; a missing attribute
			// or unknown host leaves the combo unchanged.
			String profileId = server.getAttribute("connectionProfile", null); //$NON-NLS-1$
			if (profileId != null) {
				IHost host = RSEUtil.getHostAliasName(profileId); 
				if (host != null) {
					onPageStateChangedEvent(host);
				}
			}
		}
	}

	private IHost getSelectedHost() {
		// Returns null until createRemoteConfigGroup has built the combo.
		if (profileCombo != null) {
			return resolveHostSelection();
		}
		return null;
	}

	private IPath getUploadFolder() {
		if (uploadDirTxt != null) {
			return new Path(uploadDirTxt.getText());
		}
		return null;
	}

	private String getServerURLTxt() {
		return getServerUrl();
	}

	private String getServerUrl() {
		Server server = serversCombo.getSelectedServer();
		if (server != null) {
			String baseUrl = server.getBaseURL();
			if (!baseUrl.endsWith("/")) { //$NON-NLS-1$
				baseUrl += "/"; //$NON-NLS-1$
			}
			if (getProjectName() != null) {
				baseUrl += getProjectName();
			}
			return baseUrl;
		}
		return ""; //$NON-NLS-1$
	}

}
