/*
 * Creates a PHP server in the server wizard by entering the name on its first page, choosing the
 * test host's alias in the visible combo that lists it, and pressing Finish. It checks that the
 * server stores the alias under connectionProfile. It then opens the remote project wizard,
 * selects that server by name and expects the profile combo to show the alias. Both dialogs are
 * kept in the one dialog field, which tearDown closes.
 */
package com.weldevex.php.remoteproject.tests;

import static com.weldevex.php.remoteproject.tests.Widgets.all;
import static com.weldevex.php.remoteproject.tests.Widgets.button;
import static com.weldevex.php.remoteproject.tests.Widgets.pressWhenEnabled;
import static com.weldevex.php.remoteproject.tests.Widgets.select;
import static org.junit.jupiter.api.Assertions.*;

import com.weldevex.php.remoteproject.internal.ui.wizard.RemoteProjectCreationWizard;

import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.php.internal.server.ui.ServerWizard;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A PHP server made in the server wizard carries the connection profile its Automatic Upload page chose. */
@SuppressWarnings("nls")
public class ServerFragmentTest {

	private IHost host;
	private WizardDialog dialog;

	@AfterEach
	public void tearDown() throws Exception {
		if (dialog != null) {
			dialog.close();
		}
		TestServers.dispose(host, null);
	}

	@Test
	public void serverCarriesProfileThatNewProjectPreselects() throws Exception {
		host = TestServers.createHost(TestServers.FTP);
		String alias = host.getAliasName();
		String name = TestServers.unique("server");

		Shell shell = open(new ServerWizard());
		all(shell, Text.class).get(0).setText(name);
		pressWhenEnabled(button(shell, IDialogConstants.NEXT_LABEL));
		// The combo is found by its items rather than its position, since it is the visible one
		// that lists the alias.
		select(combo(shell, alias), alias);
		pressWhenEnabled(button(shell, IDialogConstants.FINISH_LABEL));
		Server server = ServersManager.getServer(name);
		assertNotNull(server, "server not created");
		// The null default makes a missing attribute fail the comparison.
		assertEquals(alias, server.getAttribute("connectionProfile", null));

		RemoteProjectCreationWizard wizard = new RemoteProjectCreationWizard();
		// An empty selection, as when the wizard starts with nothing selected.
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		shell = open(wizard);
		// Choosing the server should carry its stored profile into the profile combo.
		select(combo(shell, name), name);
		assertEquals(alias, combo(shell, alias).getText());
	}

	private Shell open(IWizard wizard) {
		dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog.getShell();
	}

	/** The visible combo that lists the item. */
	private static Combo combo(Composite parent, String item) {
		// Returns null when no visible combo lists the item.
		return all(parent, Combo.class).stream().filter(c -> c.isVisible() && Arrays.asList(c.getItems()).contains(item))
				.findFirst().orElse(null);
	}
}
