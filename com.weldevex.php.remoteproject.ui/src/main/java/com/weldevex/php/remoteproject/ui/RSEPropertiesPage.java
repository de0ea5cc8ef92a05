/*
 * Abstract base for pages that edit the connection properties of an RSE host: hostname, port,
 * username, password, initial directory and timeout. Subclasses create the widgets, fill the old*
 * snapshot fields and then call initModifyListeners. Each edit compares the new value against that
 * snapshot to update a sticky dirty flag and revalidates the page. The timeout helpers pass a
 * millisecond timeout to the FTP client behind an FTP connector service.
 */
package com.weldevex.php.remoteproject.ui;

import org.apache.commons.net.ftp.FTPClient;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.subsystems.IConnectorService;
import org.eclipse.rse.internal.services.files.ftp.FTPService;
import org.eclipse.rse.internal.subsystems.files.ftp.connectorservice.FTPConnectorService;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public abstract class RSEPropertiesPage implements IRSEPropertiesPage {

	//placeholder for the password field; while it is shown the password is not dirty
	protected static final String DUMMYPASSWORD = "DUMMYPASSWORD"; //$NON-NLS-1$
	protected static final String EMPTY_PASSWORD = ""; //$NON-NLS-1$
	protected Composite control;
	private boolean dirty;
	/**
	 * Values loaded from the host; an edit counts as a change only if it differs from these.
	 */
	protected String oldHostName = null;
	protected Integer oldPortNumber = null;
	protected String oldUserName = null;
	protected String oldInitialDirectory = null;
	protected Integer oldConnTimeout;
	protected Text hostNameTxt;
	protected Text portNumberTxt;
	protected Text userNameTxt;
	protected Text passwordTxt;
	protected Text initialDirectoryTxt;
	protected Combo timeoutsCombo;
	/**
	 * Last port that parsed successfully; the port listener restores it when the text is not a
	 * number.
	 */
	protected Integer portNumber;
	/**
	 * Held in milliseconds, while the combo shows seconds.
	 */
	protected Integer connTimeout;
	protected IHost selectedHost;
	protected WizardPage page;

	public RSEPropertiesPage() {
		super();
	}

	@Override
	public Composite getControl() {
		return control;
	}

	@Override
	public void setControl(Composite control, WizardPage page) {
		this.control = control;
		this.page = page;
	}

	/**
	 * Checks the fields in a fixed order and reports only the first empty one; a widget that is
	 * null is skipped, so a subclass without that field still passes the check.
	 */
	public boolean validatePage() {
		if (hostNameTxt != null)
			if (hostNameTxt.getText().isEmpty()) {
				page.setMessage(Messages.RSEPropertiesPage_HostnameMessage);
				return false;
			}
		if (portNumberTxt != null)
			if (portNumberTxt.getText().isEmpty()) {
				page.setMessage(Messages.RSEPropertiesPage_PortMessage);
				return false;
			}
		if (userNameTxt != null)
			if (userNameTxt.getText().isEmpty()) {
				page.setMessage(Messages.RSEPropertiesPage_UsernameMessage);
				return false;
			}
		if (initialDirectoryTxt != null)
			if (initialDirectoryTxt.getText().isEmpty()) {
				page.setMessage(Messages.RSEPropertiesPage_InitDirMessage);
				return false;
			}
		page.setMessage(null);
		return true;
	}

	/**
	 * Has an effect only for FTP connector services that already have an FTPClient; any other
	 * service is left unchanged.
	 */
	protected void setTimeout(IConnectorService service) {
		if (service instanceof FTPConnectorService) {
			FTPConnectorService connectService = (FTPConnectorService) service;
			FTPService ftpService = (FTPService) connectService.getFileService();
			FTPClient client = ftpService.getFTPClient();
			if (client != null) {
				client.setDefaultTimeout(connTimeout);
			}
		}
	}

	protected Integer getTimeout(IConnectorService service) {
		if (service instanceof FTPConnectorService) {
			FTPConnectorService connectService = (FTPConnectorService) service;
			FTPService ftpService = (FTPService) connectService.getFileService();
			FTPClient client = ftpService.getFTPClient();
			if (client != null) {
				return client.getDefaultTimeout();
			}
		}
		// 0 means a non-FTP service or no client yet.
		return 0;

	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public void setDirty(boolean value) {
		dirty = value;
	}

	/**
	 * Needs every widget and the page to be non-null. The dirty flag only moves from false to true
	 * here, so reverting a field to its old value does not clear it; only setDirty(false) does.
	 */
	protected void initModifyListeners() {
		hostNameTxt.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setDirty(isDirty() || !hostNameTxt.getText().equals(oldHostName));
				page.setPageComplete(validatePage());
			}
		});

		portNumberTxt.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				try {
					portNumber = Integer.valueOf(portNumberTxt.getText());
					setDirty(isDirty() || !portNumber.equals(oldPortNumber));
				} catch (Exception ex) {
					// Putting back the last valid port fires this listener again, which then
					// parses successfully.
					portNumberTxt.setText(portNumber.toString());
				}
				page.setPageComplete(validatePage());
			}
		});

		userNameTxt.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setDirty(isDirty() || !userNameTxt.getText().equals(oldUserName));
				page.setPageComplete(validatePage());
			}
		});

		initialDirectoryTxt.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setDirty(isDirty() || !initialDirectoryTxt.getText().equals(oldInitialDirectory));
				page.setPageComplete(validatePage());
			}
		});

		timeoutsCombo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				try {
					// The combo value is converted from seconds to milliseconds, for example "45"
					// becomes 45000.
					connTimeout = Integer.valueOf(timeoutsCombo.getText()) * 1000;
					setDirty(isDirty() || !connTimeout.equals(oldConnTimeout));
				} catch (Exception ex) {
					// If the text is not a number, the timeout falls back to 30000 ms (30 s) and
					// the dirty flag stays as it was.
					connTimeout = 30000;
				}
				page.setPageComplete(validatePage());
			}
		});

		passwordTxt.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				try {
					setDirty(isDirty() || !DUMMYPASSWORD.equals(passwordTxt.getText()));
				} catch (Exception ex) {
				}
				page.setPageComplete(validatePage());
			}
		});
	}
}
