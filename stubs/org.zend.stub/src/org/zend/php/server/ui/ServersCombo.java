/* Stand-in for Zend Studio / Zend SDK (org.zend): written from this project's callers; not Zend code. */
package org.zend.php.server.ui;

import java.util.Arrays;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.php.internal.server.ui.ServerWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A "PHP Server:" label and a read-only combo of the {@link ServersManager} servers that the filter accepts
 * (two cells of the parent's two-column grid), optionally with an "Add..." button that creates a server
 * through the {@link ServerWizard}.
 */
public class ServersCombo {

	/** Chooses the servers the combo lists. */
	public interface IServerFilter {
		boolean accept(Server server);
	}

	public static final IServerFilter ALL_SERVERS_FILTER = server -> true;

	private final IServerFilter filter;
	private final boolean showAddButton;
	private final boolean useDefault;
	private Server[] servers = new Server[0];
	private Combo combo;
	private IAddServerListener listener;

	/**
	 * @param showAddButton whether an "Add..." button is shown
	 * @param useDefault whether the workspace default server is preselected; {@link #isUseDefaultServer()}
	 *            then tells whether it is still the selection
	 */
	public ServersCombo(IServerFilter filter, boolean showAddButton, boolean useDefault) {
		this.filter = filter;
		this.showAddButton = showAddButton;
		this.useDefault = useDefault;
	}

	public void createControl(Composite parent) {
		new Label(parent, SWT.NONE).setText("PHP Server:"); //$NON-NLS-1$
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layout = new GridLayout(showAddButton ? 2 : 1, false);
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		container.setLayout(layout);
		combo = new Combo(container, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if (showAddButton) {
			Button add = new Button(container, SWT.PUSH);
			add.setText("Add..."); //$NON-NLS-1$
			add.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					addServer();
				}
			});
		}
		fill(useDefault ? ServersManager.getDefaultServer(null) : null);
	}

	public Combo getCombo() {
		return combo;
	}

	public void setListener(IAddServerListener listener) {
		this.listener = listener;
	}

	/** The selected server; null if none. */
	public Server getSelectedServer() {
		int index = combo == null ? -1 : combo.getSelectionIndex();
		return index < 0 ? null : servers[index];
	}

	/** Whether the selection is the workspace default server (only when created with useDefault). */
	public boolean isUseDefaultServer() {
		Server selected = getSelectedServer();
		return useDefault && selected != null && selected == ServersManager.getDefaultServer(null);
	}

	private void fill(Server selection) {
		servers = Arrays.stream(ServersManager.getServers()).filter(filter::accept).toArray(Server[]::new);
		combo.removeAll();
		for (Server server : servers)
			combo.add(server.getName());
		int index = Arrays.asList(servers).indexOf(selection);
		combo.select(Math.max(index, 0));
	}

	private void addServer() {
		ServerWizard wizard = new ServerWizard();
		if (new WizardDialog(combo.getShell(), wizard).open() != Window.OK || wizard.getServer() == null)
			return;
		fill(wizard.getServer());
		if (listener != null)
			listener.serverAdded(wizard.getServer().getName());
	}
}
