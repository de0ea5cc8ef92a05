/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.core.subsystems;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.model.IPropertySet;
import org.eclipse.rse.services.files.AbstractFileService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.PlatformUI;

/**
 * A connection to a host with a user, a password and a port; the file service does the protocol work. The password is
 * kept in memory, and written with the host on commit when it was set with persist=true.
 */
public abstract class AuthenticatingConnectorService implements IConnectorService {

	private final IHost host;
	private int port;
	private String userId = "";
	private String password;
	private boolean persistPassword;

	protected AuthenticatingConnectorService(IHost host, int defaultPort) {
		this.host = host;
		this.port = defaultPort;
	}

	public abstract AbstractFileService getFileService();

	/** Connects and logs in, asking for the password first when none is kept. */
	public void connect(IProgressMonitor monitor) throws Exception {
		acquireCredentials(false);
		getFileService().connect(host.getHostName(), port, userId, password == null ? "" : password);
	}

	public void disconnect(IProgressMonitor monitor) throws Exception {
		getFileService().disconnect();
	}

	public boolean isConnected() {
		return getFileService().isConnected();
	}

	public void setPassword(String user, String password, boolean propagate, boolean persist) {
		this.userId = user;
		this.password = password;
		this.persistPassword = persist;
	}

	public void clearPassword(boolean persist, boolean propagate) {
		password = null;
		if (persist) {
			persistPassword = false;
		}
	}

	public boolean hasPassword(boolean onDisk) {
		return password != null && (!onDisk || persistPassword);
	}

	/** Asks for the password in a dialog when none is kept or reacquire is true; a cancelled dialog leaves none. */
	public void acquireCredentials(boolean reacquire) {
		if ((password != null && !reacquire) || !PlatformUI.isWorkbenchRunning()) {
			return;
		}
		Display display = PlatformUI.getWorkbench().getDisplay();
		String[] entered = new String[1];
		display.syncExec(() -> {
			InputDialog dialog = new InputDialog(display.getActiveShell(), "Password",
					"Password of " + userId + " on " + host.getHostName() + " (" + host.getAliasName() + "):", "",
					null) {
				@Override
				protected int getInputTextStyle() {
					return super.getInputTextStyle() | SWT.PASSWORD;
				}
			};
			if (dialog.open() == Window.OK) {
				entered[0] = dialog.getValue();
			}
		});
		password = entered[0];
	}

	/** Writes port, user and (when it is to be kept) the password into the host's memento. */
	public void save(IMemento memento) {
		memento.putInteger("port", port);
		memento.putString("user", userId);
		if (persistPassword && password != null) {
			memento.putString("password", password);
		}
	}

	public void restore(IMemento memento) {
		Integer savedPort = memento.getInteger("port");
		if (savedPort != null) {
			port = savedPort;
		}
		String savedUser = memento.getString("user");
		userId = savedUser == null ? "" : savedUser;
		password = memento.getString("password");
		persistPassword = password != null;
	}

	@Override
	public IHost getHost() {
		return host;
	}

	@Override
	public int getPort() {
		return port;
	}

	@Override
	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public IPropertySet getPropertySet(String name) {
		return host.getPropertySet(name);
	}
}
