package com.weldevex.php.remoteproject.tests;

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
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 11: a PHP server made in the server wizard carries the connection profile its Automatic Upload page chose. */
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
		find(shell, Text.class, null).setText(name);
		press(shell, IDialogConstants.NEXT_LABEL);
		Combo profiles = combo(shell, alias);
		profiles.select(profiles.indexOf(alias));
		profiles.notifyListeners(SWT.Selection, new Event());
		press(shell, IDialogConstants.FINISH_LABEL);
		Server server = ServersManager.getServer(name);
		assertNotNull(server, "server not created");
		assertEquals(alias, server.getAttribute("connectionProfile", null));

		RemoteProjectCreationWizard wizard = new RemoteProjectCreationWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		shell = open(wizard);
		Combo servers = combo(shell, name);
		servers.select(servers.indexOf(name));
		servers.notifyListeners(SWT.Selection, new Event());
		assertEquals(alias, combo(shell, alias).getText());
	}

	private Shell open(IWizard wizard) {
		dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog.getShell();
	}

	private static void press(Shell shell, String label) throws Exception {
		Button button = find(shell, Button.class, label);
		TestServers.waitUntil(label + " enabled", button::isEnabled);
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** The visible combo that lists the item. */
	private static Combo combo(Composite parent, String item) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Combo && child.isVisible() && Arrays.asList(((Combo) child).getItems()).contains(item)) {
				return (Combo) child;
			}
			Combo found = child instanceof Composite ? combo((Composite) child, item) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child) && (text == null || text.equals(((Button) child).getText()))) {
				return type.cast(child);
			}
			T found = child instanceof Composite ? find((Composite) child, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
