/*
 * Wizard page that lists remote hosts and lets the user add, delete, rename and test them, showing
 * a property page chosen by the selected host's system type. Property pages are registered by
 * system-type id through registerPage. createControl then builds each page's control inside one
 * StackLayout panel, and only hosts whose type has a registered page are listed. hostsMap (alias
 * to host) and the list widget are cleared and refilled together from RSEUtil whenever
 * initHostList runs. Selecting a host brings its page to the top and loads the host into it, but
 * first, if the previously shown page is dirty, the user is asked whether to save it for prevHost.
 */
package com.weldevex.php.remoteproject.internal.ui.connection;

import com.weldevex.php.remoteproject.internal.core.utils.RSEUtil;
import com.weldevex.php.remoteproject.internal.ui.rse.create.wizard.CreateNewRSEHostWizard;
import com.weldevex.php.remoteproject.internal.ui.utils.UIUtil;
import com.weldevex.php.remoteproject.ui.IRSEPropertiesPage;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.php.internal.ui.wizards.WizardModel;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

@SuppressWarnings("restriction")
public class RemoteConnectionManagerPage extends WizardPage {

	public static final String INITIAL_DIRECTORY_PROP_NAME = Messages.RemoteConnectionManagerPage_InitialDirectory;
	public static final String REMOTE_PROJECT_PROPERTY_SET = "light"; //$NON-NLS-1$

	private Text captionTxt;
	private List serverList;
	/**
	 * Keyed by the exact alias text shown in serverList, so a list selection maps back to its host
	 * by name.
	 */
	private Map<String, IHost> hostsMap = new HashMap<String, IHost>();
	private Button btnAdd;
	private Button btnDelete;
	/**
	 * Keyed by system-type id. Pages must be registered before createControl, because controls are
	 * only built there.
	 */
	private Map<String, IRSEPropertiesPage> pagesMap = new HashMap<String, IRSEPropertiesPage>();
	private Composite pagePanelComposite;
	private StackLayout controlPanelLayout;
	/**
	 * Starts as the host passed to the constructor and is replaced by the current list selection
	 * on each selection event.
	 */
	private IHost selectedHost = null;
	/**
	 * Host whose properties were last displayed; it is used to skip reselection of the same host
	 * and as the target of the save prompt.
	 */
	private IHost prevHost;

	public IHost getUserSelection() {
		return selectedHost;
	}

	public IRSEPropertiesPage getPage(String id) {
		return pagesMap.get(id);
	}

	public IRSEPropertiesPage registerPage(String id, IRSEPropertiesPage page) {
		// Returns the page previously registered under the id, or null.
		return pagesMap.put(id, page);
	}

	protected RemoteConnectionManagerPage(IHost selectedHost, String pageName) {
		super(pageName);
		this.selectedHost = selectedHost;
	}

	private Composite createHeaderComposite(Composite compositeParent) {
		Composite headerComposite = new Composite(compositeParent, SWT.NONE);
		headerComposite.setLayout(new GridLayout());
		headerComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite captionComposite = new Composite(headerComposite, SWT.NONE);
		captionComposite.setLayout(new GridLayout(2, false));
		captionComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label lblName = new Label(captionComposite, SWT.NONE);
		lblName.setText(Messages.RemoteConnectionManagerPage_AliasName);
		GridData gd = new GridData();
		gd.widthHint = UIUtil.LABEL_WIDTH;
		lblName.setLayoutData(gd);

		captionTxt = new Text(captionComposite, SWT.BORDER);
		captionTxt.setEditable(true);
		// Stays disabled until a host is selected, and enableProperties switches it.
		captionTxt.setEnabled(false);
		captionTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		return headerComposite;
	}

	private void addCaptionModifyListener() {
		captionTxt.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				onCaptionChangedEvent();
			}

		});
	}

	private void createListAndButtons(Composite compositeParent) {
		Composite listComposite = new Composite(compositeParent, SWT.NONE);
		listComposite.setLayout(new GridLayout());
		listComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		createList(listComposite);

		createButtonsControls(listComposite);
	}

	private void createButtonsControls(Composite listComposite) {
		Composite buttonsComposite = new Composite(listComposite, SWT.NONE);
		buttonsComposite.setLayout(new GridLayout(2, false));
		buttonsComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		btnAdd = new Button(buttonsComposite, SWT.NONE);
		btnAdd.setText(Messages.RemoteConnectionManagerPage_AddButton);
		btnAdd.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				handleAddNewHostEvent();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// default selection
			}
		});

		btnDelete = new Button(buttonsComposite, SWT.NONE);
		btnDelete.setText(Messages.RemoteConnectionManagerPage_RemoveButton);
		btnDelete.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				handleDeleteHostEvent();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// default selection
			}
		});
	}

	private void createList(Composite listComposite) {
		serverList = new List(listComposite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		serverList.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				handelServerListSelection();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// default selection
			}
		});
		serverList.setItems(new String[0]);
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		gridData.widthHint = 150;
		gridData.heightHint = 260;
		serverList.setLayoutData(gridData);

	}

	private Composite createPanelComposite(Composite parent) {
		pagePanelComposite = new Composite(parent, SWT.NONE);
		controlPanelLayout = new StackLayout();
		// A StackLayout shows only its topControl, which handelServerListSelection sets to the
		// selected host's page.
		pagePanelComposite.setLayout(controlPanelLayout);
		pagePanelComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return pagePanelComposite;
	}
	/* Life cycle event handlers */

	public void createControl(Composite parent) {
		Composite compositeParent = new Composite(parent, SWT.NONE);
		compositeParent.setFont(parent.getFont());
		// Two columns: the host list with its buttons on the left and the caption, properties and
		// test button on the right, with no outer margins.
		compositeParent.setLayout(initGridLayout(new GridLayout(2, false), false));
		compositeParent.setLayoutData(new GridData(GridData.FILL_BOTH));

		createListAndButtons(compositeParent);

		Composite headerComposite = createHeaderComposite(compositeParent);

		// The property panel is nested in the header composite, below the caption row and above
		// the test button.
		pagePanelComposite = createPanelComposite(headerComposite);

		// loop over pages and create them
		for (IRSEPropertiesPage page : pagesMap.values()) {
			// Each registered page builds its control in the shared stack panel, and none is
			// visible until it is made the topControl.
			page.createControl(pagePanelComposite, this);
		}

		appendTestConnection(headerComposite);

		setControl(compositeParent);
		// Runs before the caption listener is attached, so the setText calls made while selecting
		// the initial host do not go through onCaptionChangedEvent.
		initPage(selectedHost);
		addCaptionModifyListener();
		getControl().setData("org.eclipse.ui.help",
				"http://docs.example/help/content/working_with_remote_connection_profiles.htm?zs");

		// The help key opens the help page in the system browser through Program.launch.
		getControl().addHelpListener(new HelpListener() {

			public void helpRequested(HelpEvent event) {
				Program.launch("http://docs.example/help/content/working_with_remote_connection_profiles.htm?zs"); //$NON-NLS-1$
			}
		});
	}

	/* Rename event listener */

	protected void onCaptionChangedEvent() {
		String newName = captionTxt.getText();

		// Rejects any name already used by a listed host, compared case-insensitively. The modify
		// event fired when setText writes a host's own alias therefore returns here without
		// changes.
		if (!validateName(newName)) {
			return;
		}

		IHost selectedHost = getSelectedHost();
		if (selectedHost == null) {
			return;
		}

		// Looks the selected host up again by alias, case-insensitively, before renaming.
		IHost host = getHostByAliasName(selectedHost.getAliasName());
		if (host != null) {
			if (newName.isEmpty()) {
				// error message
				setErrorMessage(Messages.RemoteConnectionManagerPage_1);
				return;
			} else if (!host.getAliasName().equalsIgnoreCase(newName)) {
				hostsMap.remove(host.getAliasName());
				host.setAliasName(newName);
				hostsMap.put(newName, host);
				initHostList();
				serverList.select(serverList.indexOf(newName));
			}
			// Clears the empty-name error once a name is accepted.
			setErrorMessage(null);
		}
	}

	private boolean validateName(String newName) {
		for (IHost h : hostsMap.values()) {
			// Case-insensitive, so "Prod" conflicts with "prod".
			if (h.getAliasName().equalsIgnoreCase(newName)) {
				return false;
			}
		}
		return true;
	}

	private IHost getHostByAliasName(String text) {
		for (IHost h : hostsMap.values()) {
			if (h.getAliasName().equalsIgnoreCase(text)) {
				return h;
			}
		}
		return null;
	}

	private void appendTestConnection(Composite composite) {
		Button testConnectionBtn = new Button(composite, SWT.NONE);
		testConnectionBtn.setText(Messages.RemoteConnectionManagerPage_TestConnection);
		testConnectionBtn.setEnabled(true);
		testConnectionBtn.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				try {
					// The page is chosen by the selected host's system type, and nothing happens
					// when no host is selected or no page exists for that type.
					IRSEPropertiesPage page = getPage();
					if (page != null) {
						page.handelTestConnectionEvent(getSelectedHost());
					}
				} catch (InvocationTargetException e1) {
					// The test's failure arrives wrapped in InvocationTargetException, and its
					// target exception is formatted into the message.
					UIUtil.openErrorMessage(getShell(), Messages.RemoteConnectionManagerPage_TestConnection, MessageFormat.format(
							com.weldevex.php.remoteproject.internal.ui.connection.ftp.Messages.TestConnectionRunnableWithProgress_ConnectionFailed,
							e1.getTargetException()));
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// default selection
			}
		});
	}

	private IRSEPropertiesPage getPage() {
		IHost selectedHost = getSelectedHost();
		if (selectedHost == null) {
			return null;
		}
		// Uses the same system-type id key that registerPage used.
		return getPage(selectedHost.getSystemType().getId());
	}

	protected void handleDeleteHostEvent() {
		// The list is created without SWT.MULTI, so it is single-selection and this array holds at
		// most one name.
		String[] servers = serverList.getSelection();
		if (servers.length > 0) {
			String message = MessageFormat.format(
					Messages.RemoteConnectionManagerPage_MessageBoxDescription_DeleteConnectionConfirmation,
					getFormatedMessage(servers));
			if (UIUtil.openQuestionMessage(
					Messages.RemoteConnectionManagerPage_MessageBoxTitle_DeleteConnectionConfirmation, message,
					getShell())) {
				// Each name is resolved through hostsMap. initHostList rebuilds the map after
				// every deletion, and the first remaining entry is then selected.
				for (String hostName : servers) {
					IHost host = resolveSelectedHostByName(hostName);
					RSEUtil.deleteHost(host);
					initHostList();
					selectFirst(); // select the first from the list
				}
			}
		}
	}

	private String getFormatedMessage(String[] servers) {
		// For {"a", "b"} the result is "'a', 'b'".
		String serversList = ""; //$NON-NLS-1$
		for (String s : servers) {
			if (!serversList.isEmpty()) {
				serversList += ", ";
			}
			serversList += "'" + s + "'"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return serversList;
	}

	protected void handleAddNewHostEvent() {
		CreateNewRSEHostWizard wizard = new CreateNewRSEHostWizard();
		WizardDialog dialog = new WizardDialog(getShell(), wizard);
		// Blocks until the wizard closes. On OK the list is reloaded and the new host is selected
		// by alias, and if that host's type is not listed nothing gets selected.
		dialog.setBlockOnOpen(true);
		int returnCode = dialog.open();
		if(returnCode == Window.OK){
			initHostList();
			setSelection(wizard.getHost());
		}
	}

	private void enableProperties(Boolean enabled) {
		captionTxt.setEnabled(enabled);
	}

	private IHost getSelectedHost() {
		String[] selected = serverList.getSelection();
		if (selected.length > 0) {
			// Resolves the first selected name, with an exact match on the map key.
			return resolveSelectedHostByName(selected[0]);
		} else {
			return null;
		}
	}

	/**
	 * Page currently shown for prevHost, checked for unsaved edits before the selection changes.
	 */
	IRSEPropertiesPage prevPage = null;

	protected void handelServerListSelection() {
		// The check runs before selectedHost is updated, so the prompt refers to the previous host
		// (prevHost).
		if (prevPage != null && prevPage.isDirty()) {
			prompedSave(prevPage);
		}

		selectedHost = getSelectedHost();
		if (selectedHost == null) {
			return;
		}

		// Reselecting the host already shown does nothing further and leaves its page as it is.
		if (prevHost != null && prevHost.equals(selectedHost)) {
			return;
		}
		
		enableProperties(true);
		captionTxt.setText(selectedHost.getAliasName());
		IRSEPropertiesPage page = getPage();
		if (page != null) {
			// The page is brought to the top of the stack and the panel is laid out before the
			// host's values are filled in.
			controlPanelLayout.topControl = page.getControl();
			pagePanelComposite.layout();
			page.displayHostProperties(selectedHost);
			// Marked clean after loading, so the loaded values are not treated as unsaved edits on
			// the next switch.
			page.setDirty(false);
			btnDelete.setEnabled(true);
			page.setEnabled(true);
			pagePanelComposite.pack();
			prevPage = page;
		} else {
			btnDelete.setEnabled(false);
			pagePanelComposite.changed(null);
		}
		this.prevHost = selectedHost;
	}

	private void prompedSave(IRSEPropertiesPage currentPage) {
		
		// Asks with the previous host's quoted alias; answering yes saves through prevPage for
		// prevHost, and answering no drops the edits from the prompt's view.
		if (currentPage.isDirty()
				&& UIUtil.openQuestionMessage(getTitle(), MessageFormat.format(
						Messages.RemoteConnectionManagerPage_2, "'" + prevHost.getAliasName() + "'"), //$NON-NLS-1$ //$NON-NLS-2$
						getShell())) {
			doSavePrevPage(prevHost);
		}
	}

	private IHost resolveSelectedHostByName(String hostAliasName) {
		// Exact, case-sensitive lookup, unlike the case-insensitive getHostByAliasName.
		return hostsMap.get(hostAliasName);
	}

	/**
	 * Pages initialization
	 */

	private void initPage(IHost selectedHost) {
		// The list is filled first, then the field value set by the constructor decides which host
		// is selected.
		initHostList();
		selectedHost = this.selectedHost;
		// Delete stays disabled until a host is actually chosen.
		btnDelete.setEnabled(false);
		if (selectedHost == null) {
			selectFirst();
		} else {
			selectHost(selectedHost);
			btnDelete.setEnabled(true);
		}
	}

	private void selectFirst() {
		// With an empty list the caption is cleared and disabled, and the stack shows no page.
		if (serverList.getItemCount() != 0) {
			serverList.select(0);
			handelServerListSelection();
		} else {
			// no items in the list
			enableProperties(false);
			captionTxt.setText(""); //$NON-NLS-1$
			controlPanelLayout.topControl = null;
			pagePanelComposite.layout();
			pagePanelComposite.pack();
		}
	}
	
	private void selectHost(IHost selectedHost) {
		if (serverList.getItemCount() != 0) {
			// indexOf returns -1 when the alias is not listed; SWT ignores that out-of-range
			// select, and with no selection handelServerListSelection returns early.
			serverList.select(serverList.indexOf(selectedHost.getAliasName()));
			handelServerListSelection();
		}
	}

	/**
	 * Initialized the sever connection list
	 */
	private void initHostList() {
		clearConnectionList();

		// All hosts come from RSEUtil; only those whose type has a registered page and whose alias
		// is non-null are listed.
		IHost[] hosts = RSEUtil.getAllHosts();
		appendConnectionListWithHosts(hosts);

		// An empty list opens the add-host wizard at once. On OK that wizard calls initHostList
		// again, so this method can run re-entrantly.
		if (serverList.getItemCount() <= 0) {
			ifNoHostInTheListOfferTheUserToCreateNew();
		}
	}

	private void ifNoHostInTheListOfferTheUserToCreateNew() {
		handleAddNewHostEvent();
	}

	private void appendConnectionListWithHosts(IHost[] hosts) {
		for (IHost host : hosts) {
			if (isSupportedHostType(host)) {
				if (host.getAliasName() != null) {
					addHostListItem(host);
				}
			}
		}
	}

	private void addHostListItem(IHost host) {
		serverList.add(host.getAliasName());
		// The alias serves as both the list text and the map key, which is how selections are
		// mapped back to hosts.
		hostsMap.put(host.getAliasName(), host);
	}

	private boolean isSupportedHostType(IHost host) {
		for (String key : pagesMap.keySet()) {
			// Case-sensitive match of the host's system-type id against the registered page keys.
			if (host.getSystemType().getId().equals(key)) {
				return true;
			}
		}
		return false;
	}

	private void setSelection(IHost selection) {
		int index = getSelectionIndex(selection
				.getAliasName());
		// getSelectionIndex returns -1 when the alias is not in the list, and then no selection is
		// made.
		if (index > -1) {
			serverList.select(index);
			handelServerListSelection();
		}
	}

	private int getSelectionIndex(String aliasName) {
		for (int i = 0; i < serverList.getItemCount(); i++) {
			String item = serverList.getItem(i);
			if (item.equals(aliasName)) {
				return i;
			}
		}
		return -1;
	}

	public GridLayout initGridLayout(GridLayout layout, boolean margins) {
		// Dialog units are converted to pixels relative to the page's dialog font.
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		if (margins) {
			layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
			layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		} else {
			// Zero margins keep the nested composite flush with the wizard page.
			layout.marginWidth = 0;
			layout.marginHeight = 0;
		}
		return layout;
	}

	private void clearConnectionList() {
		serverList.removeAll();
		hostsMap.clear();
	}

	@SuppressWarnings("deprecation")
	@Override
	public IWizardPage getNextPage() {
		WizardModel model = new WizardModel();
		model.putObject("", null); //$NON-NLS-1$

		return super.getNextPage();

	}

	public boolean doSave() {
		// Prompts only when the current host's page is dirty, and returns true whether or not the
		// user saved.
		if (getPage() != null && getPage().isDirty()) {
			prompedSave(getPage());
		}
		return true;
	}

	public boolean doSavePrevPage(IHost host) {
		if (prevPage != null) {
			// Returns the page's own save result for the given host, and false when no page has
			// been shown yet.
			return prevPage.doSave(host);
		} else {
			return false;
		}
	}
}
