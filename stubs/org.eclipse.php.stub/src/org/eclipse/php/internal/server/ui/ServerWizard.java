/* Stand-in for Eclipse PDT (org.eclipse.php): written from this project's callers; not PDT code. */
package org.eclipse.php.internal.server.ui;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.php.internal.ui.wizards.CompositeFragment;
import org.eclipse.php.internal.ui.wizards.WizardControlWrapper;
import org.eclipse.php.internal.ui.wizards.WizardFragment;
import org.eclipse.php.internal.ui.wizards.WizardModel;
import org.eclipse.php.ui.wizards.ICompositeFragmentFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Creates a PHP server: a page for its name, base URL and document root, then one page per fragment of the
 * factories registered at org.eclipse.php.stub.compositeFragmentFactories. The fragments share a
 * {@link WizardModel} that holds the server under {@link #SERVER}. On finish the server is put into the
 * model, each fragment's composite applies its values (performOk), and the server is added and saved.
 */
public class ServerWizard extends Wizard {

	/** WizardModel key of the server being created. */
	public static final String SERVER = "server"; //$NON-NLS-1$
	private static final String FACTORIES = "org.eclipse.php.stub.compositeFragmentFactories"; //$NON-NLS-1$

	private final WizardModel model = new WizardModel();
	private final List<FragmentPage> fragmentPages = new ArrayList<>();
	private ServerPage serverPage;
	private Server server;

	public ServerWizard() {
		setWindowTitle("New PHP Server"); //$NON-NLS-1$
	}

	@Override
	public void addPages() {
		serverPage = new ServerPage();
		addPage(serverPage);
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(FACTORIES)) {
			try {
				ICompositeFragmentFactory factory = (ICompositeFragmentFactory) element.createExecutableExtension("class"); //$NON-NLS-1$
				WizardFragment fragment = factory.createWizardFragment();
				fragment.setWizardModel(model);
				FragmentPage page = new FragmentPage(fragment, element.getAttribute("id")); //$NON-NLS-1$
				fragmentPages.add(page);
				addPage(page);
			} catch (CoreException e) {
				ILog.of(ServerWizard.class).log(e.getStatus());
			}
		}
	}

	@Override
	public boolean performFinish() {
		Server created;
		try {
			created = new Server(serverPage.name.getText().trim(), new URL(serverPage.url.getText().trim()).getHost(),
					serverPage.url.getText().trim(), serverPage.documentRoot.getText().trim());
		} catch (MalformedURLException e) {
			return false;
		}
		model.putObject(SERVER, created);
		for (FragmentPage page : fragmentPages) {
			if (page.contents instanceof CompositeFragment fragment && !fragment.performOk())
				return false;
		}
		if (!ServersManager.addServer(created)) {
			serverPage.setErrorMessage("A server with this name already exists."); //$NON-NLS-1$
			return false;
		}
		ServersManager.save();
		server = created;
		return true;
	}

	/** The server created, after a successful finish; null before. */
	public Server getServer() {
		return server;
	}

	private static class ServerPage extends WizardPage {

		Text name, url, documentRoot;

		ServerPage() {
			super("server"); //$NON-NLS-1$
			setTitle("PHP Server"); //$NON-NLS-1$
			setDescription("Enter the name, base URL and document root of the server."); //$NON-NLS-1$
		}

		@Override
		public void createControl(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(2, false));
			name = field(composite, "Name:", ""); //$NON-NLS-1$ //$NON-NLS-2$
			url = field(composite, "Base URL:", "http://localhost"); //$NON-NLS-1$ //$NON-NLS-2$
			documentRoot = field(composite, "Document Root:", ""); //$NON-NLS-1$ //$NON-NLS-2$
			setControl(composite);
			validate();
		}

		private Text field(Composite parent, String label, String value) {
			new Label(parent, SWT.NONE).setText(label);
			Text text = new Text(parent, SWT.BORDER);
			text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			text.setText(value);
			text.addModifyListener(e -> validate());
			return text;
		}

		private void validate() {
			String error = null;
			String serverName = name.getText().trim();
			if (serverName.isEmpty())
				error = "Enter a name for the server."; //$NON-NLS-1$
			else if (ServersManager.getServer(serverName) != null)
				error = "A server with this name already exists."; //$NON-NLS-1$
			else {
				try {
					new URL(url.getText().trim());
				} catch (MalformedURLException e) {
					error = "The base URL is not valid: " + e.getMessage(); //$NON-NLS-1$
				}
			}
			setErrorMessage(error);
			setPageComplete(error == null);
		}
	}

	private static class FragmentPage extends WizardPage {

		private final WizardFragment fragment;
		Composite contents;

		FragmentPage(WizardFragment fragment, String id) {
			super(String.valueOf(id));
			this.fragment = fragment;
		}

		@Override
		public void createControl(Composite parent) {
			contents = fragment.createControl(parent, new WizardControlWrapper(this));
			setControl(contents);
		}

		@Override
		public boolean isPageComplete() {
			return fragment.isComplete();
		}
	}
}
