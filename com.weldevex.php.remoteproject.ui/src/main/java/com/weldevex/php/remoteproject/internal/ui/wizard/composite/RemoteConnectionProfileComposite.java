/*
 * Builds an SWT form for choosing a remote host, typing an upload directory and, optionally, a
 * server URL, and copies those choices into a RemoteWizardFragment. Choosing a combo entry,
 * editing the directory and closing the manage dialog all lead to onPageStateChangedEvent. That
 * method pushes the host and folder to the fragment, derives an http URL from the host name and
 * then notifies every registered IStateListener. The widgets exist only after createControl, so it
 * must run before any method that touches them. The selected host is cached and, when the cache is
 * empty, looked up by alias from the combo text.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard.composite;

import com.weldevex.php.remoteproject.core.connection.IRemoteConnectionProfile;
import com.weldevex.php.remoteproject.internal.core.utils.RSEUtil;
import com.weldevex.php.remoteproject.internal.ui.Activator;
import com.weldevex.php.remoteproject.internal.ui.connection.RemoteConnectionManagerWizard;
import com.weldevex.php.remoteproject.internal.ui.utils.UIUtil;
import com.weldevex.php.remoteproject.internal.ui.wizard.RemoteWizardFragment;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RemoteConnectionProfileComposite {

	/**
	 * Put in front of the host name to build both the displayed URL and the stored server URL.
	 */
	private static final String HTTP_PREFIX = "http://";//$NON-NLS-1$

	private static final String UPLOAD_DIRECTIORY = Messages.RemoteConnectionProfileComposite_UploadDirectory;

	private static final String REMOTE_CONNECTION = Messages.RemoteConnectionProfileComposite_RemoteConnection;

	private static final String SERVER_URL = Messages.RemoteConnectionProfileComposite_ServerURL;

	private Text uploadDirTxt;
	private Text serverURLTxt;
	private Combo remoteConnCombo;
	private Button manageButton;
	/**
	 * Cached host; while it is null, getSelectedHost looks it up again from the combo text.
	 */
	private IHost selectedHost;
	private Composite parent;
	private Composite composite;
	/**
	 * Receives the chosen host, upload folder and server URL; a null constructor argument is
	 * replaced with a new fragment, so this is never null.
	 */
	private final RemoteWizardFragment fragment;
	/**
	 * Listeners are notified in the order they were added; adding the same listener twice means it
	 * is called twice.
	 */
	private List<IStateListener> listenersList = new ArrayList<IStateListener>();
	private boolean enabled;
	/**
	 * When false, serverURLTxt is never created and stays null.
	 */
	private boolean showServerURL;
	/**
	 * Last URL parsed from the URL field or derived from the host; getServerURL derives a fresh
	 * one while this is null.
	 */
	private URL serverURL;

	public void add(IStateListener listener) {
		this.listenersList.add(listener);
	}

	public void remove(IStateListener listener) {
		this.listenersList.remove(listener);
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Touches widgets created in createControl, so it must not run before that.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		remoteConnCombo.setEnabled(enabled);
		manageButton.setEnabled(enabled);
		uploadDirTxt.setEnabled(enabled);
		if (showServerURL) {
			this.serverURLTxt.setEnabled(enabled);
		}
		this.composite.setEnabled(enabled);
	}

	public RemoteConnectionProfileComposite(RemoteWizardFragment fragment) {
		this(fragment, false);
	}

	public RemoteConnectionProfileComposite(RemoteWizardFragment fragment,
			boolean showServerURL) {
		this.showServerURL = showServerURL;
		if (fragment != null) {
			this.fragment = fragment;
		} else
			this.fragment = new RemoteWizardFragment();
	}

	/**
	 * Setting the text fires the directory modify listener, which runs onPageStateChangedEvent
	 * again.
	 */
	public void setUploadFolder(IPath uploadFolder) {
		if (fragment != null) {
			fragment.setUploadFolder(uploadFolder);
			uploadDirTxt.setText(uploadFolder.toString());
		}
	}

	/**
	 * Only caches the host and hands it to the fragment; the combo is reselected later by
	 * showPrefernces.
	 */
	public void setHost(IHost host) {
		if (fragment != null)
			this.fragment.setHost(host);
		this.selectedHost = host;
		
	}

	/**
	 * Only the fragment is updated; the URL field and the cached serverURL stay as they were.
	 */
	public void setServerURL(URL serverURL) {
		if (fragment != null)
			this.fragment.setServerURL(serverURL);
	}

	/**
	 * True only when a host resolves and the directory text is non-empty; resolving may cache a
	 * host looked up from the combo text.
	 */
	public boolean canFlipToNextPage() {
		selectedHost = getSelectedHost();
		if (selectedHost != null && uploadDirTxt.getText().length() > 0)
			return true;
		return false;
	}

	/**
	 * Shared update step: caches the host, adds a GUID property set when the host lacks one,
	 * stores host and folder in the fragment, derives URLs, reselects the combo entry and notifies
	 * listeners. A null host clears the cache and returns before any listener is notified.
	 */
	private void onPageStateChangedEvent(IHost host)
			throws MalformedURLException, UnknownHostException {
		selectedHost = host;
		if (selectedHost == null)
			return;

		if (!RSEUtil.hasGuid(selectedHost)) {
			RSEUtil.createGUIDPropSet(selectedHost);
		}
		fragment.setHost(selectedHost);
		fragment.setUploadFolder(new Path(uploadDirTxt.getText()));
		if (selectedHost != null) {
			String url = autoConstractURL();
			// Built from the host name alone, without the upload directory shown in the text
			// field.
			this.serverURL = constractServerURL();
			if (showServerURL)
				serverURLTxt.setText(url);
		}

		// indexOf gives -1 for an alias that is not listed, and SWT ignores select with an
		// out-of-range index.
		remoteConnCombo.select(remoteConnCombo.indexOf(selectedHost
				.getAliasName()));
		setPageComplete(canFlipToNextPage());
		notifyListeners();
	}

	/**
	 * A RemoteConnectionSelectionException from one listener is logged, and the loop goes on to
	 * the remaining listeners.
	 */
	private void notifyListeners() {
		for (IStateListener listener : listenersList)
			try {
				listener.onStateChanged();
			} catch (RemoteConnectionSelectionException e) {
				Activator.logError(e);
			}
	}

	private void setPageComplete(boolean canFlipToNextPage) {
		// nothing to update here; the composite is not a wizard page
	}

	/**
	 * Empty combo text gives null; any other text is looked up as a host alias through RSEUtil.
	 */
	private IHost resolveHostSelection() {
		String selection = remoteConnCombo.getText();
		if ("".equals(selection))//$NON-NLS-1$
			return null;
		return RSEUtil.getHostAliasName(selection);
	}

	/**
	 * Once a host is cached, the combo text is not read again until selectedHost is reset.
	 */
	public IHost getSelectedHost() {
		if (selectedHost == null)
			selectedHost = resolveHostSelection();
		return selectedHost;
	}

	/**
	 * Same lookup as resolveHostSelection, but for a given name, so a combo selection replaces the
	 * cached host with a fresh lookup.
	 */
	private IHost getSelectedHost(String name) {
		if ("".equals(name))//$NON-NLS-1$
			return null;
		return RSEUtil.getHostAliasName(name);
	}

	/**
	 * Keeps the parent so getShell can parent the manage dialog.
	 */
	public void createControl(Composite parent) {
		this.parent = parent;
		createRemoteConfigComposite(parent, showServerURL);
	}

	private Composite createRemoteConfigComposite(Composite parent,
			boolean showServerURL) {
		Composite composite = new Composite(parent, SWT.NONE);
		// Three columns: label, input and manage button; the directory text spans two columns, and
		// blank labels pad the hint row.
		GridLayout layoutComp = new GridLayout(3, false);
		composite.setLayout(layoutComp);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(gridData);
		Label connectionLabel = UIUtil.createDialogLabel(composite,
				REMOTE_CONNECTION, SWT.NONE);
		GridData gd = new GridData();
		connectionLabel.setLayoutData(gd);

		remoteConnCombo = UIUtil.createDialogCombo(composite);

		// Uses the combo text directly instead of the cached host, so choosing an entry always
		// switches the host.
		remoteConnCombo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				try {
					onPageStateChangedEvent(getSelectedHost(remoteConnCombo
							.getText()));
				} catch (Exception e1) {
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}

		});
		manageButton = UIUtil.createManageButton(composite);
		manageButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				handleManage();
			}
		});

		Label dirLabel = UIUtil.createDialogLabel(composite,
				UPLOAD_DIRECTIORY, SWT.NONE);
		gd = new GridData();
		dirLabel.setLayoutData(gd);

		uploadDirTxt = UIUtil.createDialogTextBox(composite);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		uploadDirTxt.setLayoutData(gd);
		// Each edit re-runs the update with the cached or resolved host, keeping the fragment's
		// folder in step with the text.
		uploadDirTxt.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				try {
					onPageStateChangedEvent(getSelectedHost());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
		// Blank labels fill the first and third columns so the hint sits under the input column.
		new Label(composite, SWT.NONE);

		Label lblUploadDirectory = new Label(composite, SWT.NONE);
		lblUploadDirectory.setText(Messages.RemoteConnectionProfileComposite_0);
		new Label(composite, SWT.NONE);

		if (showServerURL) {
			Label lblServerUrl = new Label(composite, SWT.NONE);
			lblServerUrl.setText(SERVER_URL);

			serverURLTxt = UIUtil.createDialogTextBox(composite);
			// A malformed URL leaves the previous serverURL and fragment URL in place, but the
			// finally block notifies listeners either way.
			serverURLTxt.addModifyListener(new ModifyListener() {

				public void modifyText(ModifyEvent e) {
					try {
						URL url = new URL(serverURLTxt.getText());
						RemoteConnectionProfileComposite.this.serverURL = url;
						fragment.setServerURL(url);

					} catch (MalformedURLException e1) {

					}

					finally {
						notifyListeners();
					}
				}
			});
		}

		// initPage may set the directory text and fire its modify listener; this.composite is
		// assigned only after that.
		initPage();
		this.composite = composite;
		return composite;
	}

	/**
	 * Opens a blocking manager wizard seeded with the current host and refills the combo on OK.
	 * The wizard's user selection is applied whatever the return code, so a null selection clears
	 * the cached host.
	 */
	protected void handleManage() {
		@SuppressWarnings("restriction")
		RemoteConnectionManagerWizard wizard = new RemoteConnectionManagerWizard(
				getSelectedHost());
		WizardDialog dialog = new WizardDialog(getShell(), wizard);
		dialog.setBlockOnOpen(true);
		int returnCode = dialog.open();
		if (returnCode == Window.OK) {
			initHostsList();
		}
		IHost host = wizard.getUserSelection();
		try {
			onPageStateChangedEvent(host);
		} catch (Exception e) {

		}

	}

	private Shell getShell() {
		return parent.getShell();
	}

	/**
	 * Fills the host list first, then shows the fragment's upload folder when one is set.
	 */
	public void initPage() {
		initHostsList();
		if (getTargetPath() != null)

			uploadDirTxt.setText(getTargetPath().toString());
	}

	/**
	 * Clears the combo before refilling it, so repeated calls do not duplicate entries.
	 */
	public void initHostsList() {
		clearRemoteConnectionCombo();
		IHost[] hostsBySystemType = RSEUtil.getAllHosts();
		fillComboWithHosts(hostsBySystemType);
	}

	/**
	 * Skips unsupported host types. A host with a null or empty alias gets its name written back
	 * as its alias, so combo entries and later alias lookups match.
	 */
	private void fillComboWithHosts(IHost[] hostsBySystemType) {
		for (IHost host : hostsBySystemType) {
			if (UIUtil.isHostTypeSupported(host)) {

				if (host.getAliasName() == null
						|| host.getAliasName().equals(""))//$NON-NLS-1$
					host.setAliasName(host.getName());

				remoteConnCombo.add(host.getAliasName());
			}
		}
	}

	private void clearRemoteConnectionCombo() {
		remoteConnCombo.removeAll();
	}

	public void performFinish(IProgressMonitor monitor) {
		setPageComplete(true);
	}

	/**
	 * Checks the combo first, so a missing connection is reported ahead of a missing directory;
	 * the directory check reads the fragment's folder, not the text box.
	 */
	public IStatus validate() {
		if (remoteConnCombo.getText().isEmpty())
			return new Status(IStatus.ERROR, Activator.PLUGIN_ID,
					Messages.RemoteConnectionProfileComposite_NoProfileError);
		
		if (getTargetPath().toString().length() == 0)
			return new Status(IStatus.ERROR, Activator.PLUGIN_ID,
					Messages.RemoteConnectionProfileComposite_NoDirError);

		return Status.OK_STATUS;
	}

	/**
	 * Copies the fragment's stored values back into the widgets; setting the directory text fires
	 * its modify listener.
	 */
	public void showPrefernces() {
		if (fragment.getUploadFolder() != null)
			uploadDirTxt.setText(fragment.getUploadFolder().toString());
		if (showServerURL && fragment.getServerURL() != null)
			serverURLTxt.setText(fragment.getServerURL().toString());
		if (getSelectedHostIndex() != -1)
			remoteConnCombo.select(getSelectedHostIndex());
	}

	/**
	 * Linear search of the combo items for the fragment host's alias; for example, items [a, b]
	 * and alias b give 1. Returns -1 when there is no host or no match.
	 */
	private int getSelectedHostIndex() {
		IHost host = fragment.getHost();
		if (host != null) {
			String hostalias = host.getAliasName();

			for (int i = 0; i < remoteConnCombo.getItemCount(); i++) {
				String item = remoteConnCombo.getItem(i);
				if (item.equals(hostalias))
					return i;
			}
			return -1;
		}
		return -1;
	}

	/**
	 * With no cached URL and no selected host, constractServerURL throws UnknownHostException.
	 */
	public URL getServerURL() throws MalformedURLException, UnknownHostException {
		if (this.serverURL == null) {
			return constractServerURL();
		}
		return serverURL;
	}

	private URL constractServerURL() throws MalformedURLException,
			UnknownHostException {
		if (selectedHost == null)
			throw new UnknownHostException();
		IPath path = new Path(HTTP_PREFIX + selectedHost.getHostName());
		return new URL(path.toString());
	}

	private String autoConstractURL() {
		String path = null;
		if (showServerURL) {
			path = HTTP_PREFIX + getSelectedHost().getHostName();
		} else {
			if (selectedHost != null) {
				path = HTTP_PREFIX + selectedHost.getHostName();
			} else {
				if (getSelectedHost() != null) {
					path = HTTP_PREFIX + getSelectedHost().getHostName();
				} else
					path = HTTP_PREFIX + "localhost";
			}

		}
		String dir = uploadDirTxt.getText();
		if (!dir.startsWith("/"))
			dir = "/" + dir;
		path = path + dir;
		return path;
	}

	public IPath getTargetPath() {
		return fragment.getUploadFolder();
	}

	public Control getControl() {
		return this.composite;
	}

	/**
	 * Applies host, then URL, then folder, then refreshes the widgets. A null profile host keeps
	 * the previous host, and with no host cached the UnknownHostException from getServerURL
	 * reaches the caller.
	 */
	public void setRemoteConnectionProfile(IRemoteConnectionProfile profile)
			throws UnknownHostException {

		IHost host = profile.getHost();
		if (host != null)
			setHost(host);
		try {
			if (getServerURL() != null)
				setServerURL(getServerURL());
		} catch (MalformedURLException e) {
		}
		IPath targetPath = profile.getTargetPath();
		if (targetPath != null)
			setUploadFolder(targetPath);

		showPrefernces();

	}

	/**
	 * Reads the URL field directly; the field exists only when showServerURL was true.
	 */
	public String getServerURLTxt() {
		return this.serverURLTxt.getText();
	}

}
