/*
 * A server settings page where the user picks which RSE connection, identified by its alias, the
 * server uploads to. The chosen alias is stored in the server's connectionProfile attribute.
 * createContents builds a read-only combo and a manage button. init then fills the combo with the
 * aliases of supported hosts and preselects the saved one. Both combo selections and the manage
 * wizard update selectedHost, which saveValues writes back only when both it and the server exist.
 * validate only ever shows the description at NONE level, so the page raises no error of its own.
 */
package com.weldevex.php.remoteproject.internal.ui.preferences;

import com.weldevex.php.remoteproject.internal.core.utils.RSEUtil;
import com.weldevex.php.remoteproject.internal.ui.Activator;
import com.weldevex.php.remoteproject.internal.ui.connection.RemoteConnectionManagerWizard;
import com.weldevex.php.remoteproject.internal.ui.utils.UIUtil;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.ui.wizards.IControlHandler;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.zend.php.server.ui.fragments.AbstractCompositeFragment;

/**
 * Connection Settings Composite Fragment. Allows the user to choose which RSE
 * connection profile to automatically upload project resources.
 * 
 *
 */
public class AutomaticUploadCompositeFragment extends AbstractCompositeFragment {
	
	public static String ID = "com.weldevex.php.remoteproject.internal.ui.preferences.AutomaticUploadCompositeFragment"; //$NON-NLS-1$
	
	private Combo profileCombo;
	private Button manageButton;
	/**
	 * The chosen host; it stays null until a combo entry is resolved or the manage wizard returns
	 * one.
	 */
	private IHost selectedHost;

	/**
	 * Constructor
	 */
	public AutomaticUploadCompositeFragment(Composite parent,
			IControlHandler controlHandler, boolean isForEditing) {
		super(parent, controlHandler, isForEditing,
				Messages.AutomaticUploadCompositeFragment_Name,
				Messages.AutomaticUploadCompositeFragment_Title,
				Messages.AutomaticUploadCompositeFragment_Desc);
		setImageDescriptor(Activator.getDefault().getImageDescriptor(
				Activator.IMAGE_WIZBAN_AUTOMATIC_UPLOAD));
		controlHandler.setImageDescriptor(getImageDescriptor());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.zend.php.server.ui.fragments.
	 * AbstractCompositeFragment#saveValues()
	 */
	public void saveValues() {
		Server server = getServer();
		// Nothing is written when no server or no host is chosen, so any stored profile stays as
		// it was.
		if (server != null && selectedHost != null) {
			server.setAttribute("connectionProfile", //$NON-NLS-1$
					selectedHost.getAliasName());
		}
	}

	public boolean performOk() {
		try {
			saveValues();
			return true;
		} catch (Throwable e) {
			Activator.logError(e);
			return false;
		}
	}

	public String getId() {
		return ID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.zend.php.server.ui.fragments.AbstractCompositeFragment#validate()
	 */
	public void validate() {
		setMessage(getDescription(), IMessageProvider.NONE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.php.internal.ui.wizards.CompositeFragment#createContents
	 * (org.eclipse.swt.widgets.Composite)
	 */
	protected void createContents(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(Messages.AutomaticUploadCompositeFragment_ProfileLabel);

		// Because the combo is read-only, its text is always one of the added aliases or empty,
		// which is what resolveHostSelection expects.
		profileCombo = new Combo(parent, SWT.READ_ONLY | SWT.BORDER | SWT.DROP_DOWN);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 300;
		profileCombo.setLayoutData(gd);
		profileCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateData();
				validate();
			}
		});
		manageButton = UIUtil.createManageButton(parent);
		manageButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				handleManage();
			}
		});
	}

	protected void init() {
		// The list must be filled first, because select works by index into the current items.
		initHostsList();
		Server server = getServer();
		if (server != null) {
			String profileName = server.getAttribute("connectionProfile", null); //$NON-NLS-1$
			if (profileName != null) {
				// If the saved alias is no longer listed, indexOf gives -1, SWT ignores the
				// out-of-range select, and the combo shows no selection.
				profileCombo.select(profileCombo.indexOf(profileName));
			}
		}
		controlHandler.setTitle(getTitle());
		validate();
	}

	private void handleManage() {
		// The wizard opens on the current host, which is resolved from the combo text if none has
		// been chosen yet.
		RemoteConnectionManagerWizard wizard = new RemoteConnectionManagerWizard(
				getSelectedHost());

		WizardDialog dialog = new WizardDialog(getShell(), wizard);
		dialog.setBlockOnOpen(true);
		// Hosts may have been added or removed in the wizard, so the list is rebuilt only after
		// OK.
		if (dialog.open() == Window.OK) {
			initHostsList();
		}
		IHost host = wizard.getUserSelection();
		try {
			// The wizard's selection is applied whether or not OK was pressed.
			this.onPageStateChangedEvent(host);
		} catch (Exception e) { // pagechanged for Host added or removed
			// used only for canceled action - no
			// need to handle
		}
		// updateData then re-reads the combo, so selectedHost ends as the host whose alias the
		// combo shows. That is the wizard's host only if its alias was found in the list.
		updateData();
		validate();
	}

	private void onPageStateChangedEvent(IHost host) {
		this.selectedHost = host;
		// A host that lacks a GUID property set gets one before it is selected.
		if (!RSEUtil.hasGuid(selectedHost)) {
			RSEUtil.createGUIDPropSet(selectedHost);
		}
		profileCombo
				.select(profileCombo.indexOf(selectedHost.getAliasName()));
		this.validate();
	}

	private void fillComboWithHosts(IHost[] hostsBySystemType) {
		for (IHost host : hostsBySystemType) {
			// only add connection profiles of supported types
			if (UIUtil.isHostTypeSupported(host)) {
				// A null or empty alias is replaced by the host name, which also changes the host
				// itself, so no combo entry is blank.
				if (host.getAliasName() == null
						|| host.getAliasName().equals("")) {
					host.setAliasName(host.getName());
				}
				profileCombo.add(host.getAliasName());
			}
		}
	}

	private void initHostsList() {
		// The combo is cleared first, so rebuilding it from handleManage does not duplicate
		// entries.
		profileCombo.removeAll();
		IHost[] hostsBySystemType = RSEUtil.getAllHosts();
		fillComboWithHosts(hostsBySystemType);
	}

	private IHost resolveHostSelection() {
		String selection = profileCombo.getText();
		// Empty text means nothing is selected, so null is returned without a lookup.
		if ("".equals(selection)) {
			return null;
		}
		return RSEUtil.getHostAliasName(selection);
	}

	private IHost getSelectedHost() {
		// This resolves from the combo only when no host is held yet, whereas updateData always
		// overwrites the field.
		if (selectedHost == null) {
			selectedHost = resolveHostSelection();
		}
		return selectedHost;
	}

	private void updateData() {
		selectedHost = resolveHostSelection();
	}
}
