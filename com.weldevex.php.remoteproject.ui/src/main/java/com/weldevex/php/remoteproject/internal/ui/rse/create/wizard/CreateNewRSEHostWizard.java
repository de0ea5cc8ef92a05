/*
 * Single-page wizard that turns the page's WizardModel into a new RSE host. addPages creates the
 * page and sets its texts; performFinish reads host name, alias and system type from the model,
 * creates the host, sets its alias and adds a GUID property set when the host has none. The
 * created host is kept in the host field and exposed through getHost.
 */
package com.weldevex.php.remoteproject.internal.ui.rse.create.wizard;

import com.weldevex.php.remoteproject.internal.core.utils.RSEUtil;

import java.text.MessageFormat;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.php.internal.ui.wizards.WizardModel;
import org.eclipse.rse.core.IRSESystemType;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

public class CreateNewRSEHostWizard extends Wizard {

	private CreateNewRSEHostPage newRSEHostPage;
	/**
	 * Set by createRSEHost on a successful finish or preset through setHost; performFinish checks
	 * it with RSEUtil.hostExist before creating.
	 */
	private IHost host;

	public IHost getHost() {
		return host;
	}
	
	public void setHost(IHost host) {
		this.host = host;
	}

	public CreateNewRSEHostWizard() {
	}

	@Override
	public void addPages() {
		super.addPages();

		newRSEHostPage = new CreateNewRSEHostPage(Messages.CreateNewRSEHostWizard_Title); 
		newRSEHostPage.setTitle(Messages.CreateNewRSEHostWizard_Title); 
		newRSEHostPage.setDescription(Messages.CreateNewRSEHostWizard_Description);
		setWindowTitle(Messages.CreateNewRSEHostWizard_WindowTitle);

		addPage(newRSEHostPage);
	}

	@Override
	public boolean performFinish() {

		WizardModel model = newRSEHostPage.getModel();
		// A null model means the page input failed validation, so finishing does nothing and
		// returns false.
		if (model != null) {
			String hostName = getWizardModelHostName(model);
			String aliasName = getWizardModelAliasName(model);
			IRSESystemType systemType = getWizardModelSytemType(model);

			if ((hostName != null) && (systemType != null)) {

				try {

					if (!RSEUtil.hostExist(host)) {
						createRSEHost(hostName, aliasName, systemType);
					} 
					else {
						// Shows the message on the page and returns false so the wizard stays
						// open.
						String message = MessageFormat.format(Messages.CreateNewRSEHostWizard_0, hostName); 
						newRSEHostPage.setErrorMessage(message);
						return false;
					}
					return true;
				} catch (Exception e) {
					// Any failure during creation is shown in a message box, then the method falls
					// through to return false and the wizard stays open.
					popMessageBox(Messages.CreateNewRSEHostWizard_Title, Messages.CreateNewRSEHostWizard_CreateNewConnError, SWT.ICON_INFORMATION); 
				}
			}
		}
		return false;
	}

	/**
	 * Create a new RSE host.
	 */

	private void createRSEHost(String hostName, String aliasName, IRSESystemType systemType) throws Exception {
		host = RSEUtil.createHost(hostName, systemType);		
		host.setAliasName(aliasName);
		// The GUID property set is added only when missing, so an existing one is kept.
		if (!RSEUtil.hasGuid(host)) {
			RSEUtil.createGUIDPropSet(host);
		}
	}

	private IRSESystemType getWizardModelSytemType(WizardModel model) {
		// The model key is read from the message bundle, not written as a literal.
		return (IRSESystemType) model.getObject(Messages.CreateNewRSEHostWizard_1); 
	}

	private String getWizardModelHostName(WizardModel model) {
		return (String) model.getObject(Messages.CreateNewRSEHostWizard_2); 
	}
	private String getWizardModelAliasName(WizardModel model) {
		return (String) model.getObject(Messages.CreateNewRSEHostWizard_3); 
	}

	private int popMessageBox(String text, String message, int style) {
		MessageBox box = new MessageBox(getShell(), style);
		box.setText(text);
		box.setMessage(message);
		return box.open();
	}
}
