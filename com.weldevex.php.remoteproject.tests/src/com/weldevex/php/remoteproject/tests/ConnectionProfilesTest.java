/*
 * Drives the connection manager wizard against configured FTP and SSH test servers: adding,
 * renaming, editing, saving and removing a profile, and the Test Connection button. The label
 * constants are the wizard's own message texts, used to find the fields that follow them. Every
 * opened wizard is recorded in dialogs, and every alias a test may create is recorded in aliases.
 * Whichever step fails, tearDown closes the wizards still open and deletes any such host left in
 * the registry. Results are checked both in the registry and in RSE's hosts.xml file, which
 * persisted reads back.
 */
package com.weldevex.php.remoteproject.tests;

import static com.weldevex.php.remoteproject.tests.Widgets.after;
import static com.weldevex.php.remoteproject.tests.Widgets.all;
import static com.weldevex.php.remoteproject.tests.Widgets.answer;
import static com.weldevex.php.remoteproject.tests.Widgets.button;
import static com.weldevex.php.remoteproject.tests.Widgets.press;
import static com.weldevex.php.remoteproject.tests.Widgets.select;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldevex.php.remoteproject.internal.core.utils.RSEUtil;
import com.weldevex.php.remoteproject.internal.ui.connection.Messages;
import com.weldevex.php.remoteproject.internal.ui.connection.RemoteConnectionManagerWizard;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jsch.internal.core.JSchCorePlugin;
import org.eclipse.rse.core.RSECorePlugin;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The connection manager wizard (add, rename, edit, save, delete) and Test Connection. */
@SuppressWarnings("restriction")
public class ConnectionProfilesTest {

	/**
	 * Field labels on the FTP and SSH settings pages; after() takes the widget that follows such a
	 * label.
	 */
	private static final String HOST = com.weldevex.php.remoteproject.internal.ui.connection.ftp.Messages.SSHPage_HostName;
	private static final String PORT = com.weldevex.php.remoteproject.internal.ui.connection.ftp.Messages.SSHPage_Port;
	private static final String USER = com.weldevex.php.remoteproject.internal.ui.connection.ftp.Messages.SSHPage_UserName;
	private static final String PASSWORD = com.weldevex.php.remoteproject.internal.ui.connection.ftp.Messages.SSHPage_Password;
	private static final String TIMEOUT = com.weldevex.php.remoteproject.internal.ui.connection.ftp.Messages.SSHPage_Timeouts;
	private static final String DIRECTORY = com.weldevex.php.remoteproject.internal.ui.connection.ftp.Messages.SSHPage_InitialDirectory;
	/**
	 * Validation messages of the new-host page, for an alias that is already taken and for an
	 * empty name.
	 */
	private static final String DUPLICATE = com.weldevex.php.remoteproject.internal.ui.rse.create.wizard.Messages.CreateNewRSEHostPage_ValidationMessage_UniqeAliasName;
	private static final String EMPTY = com.weldevex.php.remoteproject.internal.ui.rse.create.wizard.Messages.CreateNewRSEHostPage_ValidationMessage_validHostName;
	/**
	 * Result texts of Test Connection; FAILED is a pattern that takes the failure reason as its
	 * argument.
	 */
	private static final String OK = com.weldevex.php.remoteproject.internal.ui.connection.ftp.Messages.TestConnectionRunnableWithProgress_ConnectionOK;
	private static final String FAILED = com.weldevex.php.remoteproject.internal.ui.connection.ftp.Messages.TestConnectionRunnableWithProgress_ConnectionFailed;
	private final List<WizardDialog> dialogs = new ArrayList<WizardDialog>();
	private final List<String> aliases = new ArrayList<String>();
	private IHost existing;

	@AfterEach
	public void tearDown() throws Exception {
		for (WizardDialog dialog : dialogs) {
			if (dialog.getShell() != null) {
				dialog.close();
			}
		}
		for (String alias : aliases) {
			// Looked up by alias, because during the test the host may have been renamed, deleted
			// or never created.
			if (RSEUtil.getHostAliasName(alias) != null) {
				RSEUtil.deleteHost(RSEUtil.getHostAliasName(alias));
			}
		}
		TestServers.dispose(existing, null);
	}

	@Test
	public void addsRenamesEditsAndDeletesProfiles() throws Exception {
		// The existing host supplies an alias that is already taken, for the duplicate check.
		existing = TestServers.createHost(TestServers.FTP);
		// Unique names keep runs apart from profiles left behind by earlier runs.
		String name = TestServers.unique("profile"); //$NON-NLS-1$
		String renamed = TestServers.unique("renamed"); //$NON-NLS-1$
		// Registered before anything is created, so that tearDown removes the hosts even if a step
		// fails midway.
		aliases.addAll(List.of(name, renamed));
		Shell shell = open(null);

		// Add...: an empty and a duplicate name are refused (error, no Finish), a new one is created
		List<String> states = new ArrayList<String>();
		// Handler for the Add wizard; a JFace window keeps itself as its shell's data, which is
		// how the current page is reached.
		answer(IDialogConstants.FINISH_LABEL, add -> {
			// The same system type as the existing host, so the taken alias clashes with it.
			select(all(add, Combo.class).get(0), existing.getSystemType().getLabel());
			Text hostName = all(add, Text.class).get(0);
			// Tries the taken alias, an empty name and the new name in turn, recording "error,
			// Finish enabled" after each.
			for (String value : new String[] { existing.getAliasName(), "", name }) { //$NON-NLS-1$
				hostName.setText(value);
				states.add(((WizardDialog) add.getData()).getCurrentPage().getErrorMessage() + ", " //$NON-NLS-1$
						+ button(add, IDialogConstants.FINISH_LABEL).isEnabled());
			}
		});
		press(button(shell, Messages.RemoteConnectionManagerPage_AddButton));
		// A null error message concatenates as "null", so the third entry means no error and
		// Finish enabled.
		assertEquals(List.of(DUPLICATE + ", false", EMPTY + ", false", "null, true"), states); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The Add wizard's Finish wrote the host to hosts.xml with a hostName equal to its alias.
		assertEquals(name, persisted(name).getString("hostName")); //$NON-NLS-1$

		// rename it and edit it, the directory back to its first value, Finish saves it
		after(shell, Messages.RemoteConnectionManagerPage_AliasName, Text.class).setText(renamed);
		// The settings page of the host now selected in the manager.
		Composite page = page(shell);
		after(page, HOST, Text.class).setText(TestServers.get("host")); //$NON-NLS-1$
		after(page, PORT, Text.class).setText(TestServers.get("ftp.port")); //$NON-NLS-1$
		after(page, USER, Text.class).setText(TestServers.get("user")); //$NON-NLS-1$
		after(page, PASSWORD, Text.class).setText(TestServers.get("password")); //$NON-NLS-1$
		Text directory = after(page, DIRECTORY, Text.class);
		// The directory is changed and then restored, so it ends at its old value while the other
		// edits are still saved.
		String first = directory.getText();
		directory.setText(first + "x"); //$NON-NLS-1$
		directory.setText(first);
		// Finish asks about saving the changed profile, quoting its new alias, and Yes is chosen.
		List<String> asked = answer(IDialogConstants.YES_LABEL, null);
		press(button(shell, IDialogConstants.FINISH_LABEL));
		assertTrue(asked.contains(MessageFormat.format(Messages.RemoteConnectionManagerPage_2, "'" + renamed + "'")), //$NON-NLS-1$ //$NON-NLS-2$
				asked.toString());
		// The old alias has left hosts.xml; the entry under the new alias holds the edited values,
		// with the port read as an integer and compared as text.
		assertNull(persisted(name));
		IMemento saved = persisted(renamed);
		assertEquals(List.of(TestServers.get("host"), TestServers.get("ftp.port"), TestServers.get("user"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				TestServers.get("password")), List.of(saved.getString("hostName"), saved.getInteger("port").toString(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						saved.getString("user"), saved.getString("password"))); //$NON-NLS-1$ //$NON-NLS-2$

		// Remove asks first, then deletes
		shell = open(RSEUtil.getHostAliasName(renamed));
		// Remove first asks for confirmation of the deletion, and Yes is chosen.
		asked = answer(IDialogConstants.YES_LABEL, null);
		press(button(shell, Messages.RemoteConnectionManagerPage_RemoveButton));
		assertTrue(asked.contains(MessageFormat.format(
				Messages.RemoteConnectionManagerPage_MessageBoxDescription_DeleteConnectionConfirmation, "'" + renamed + "'")), //$NON-NLS-1$ //$NON-NLS-2$
				asked.toString());
		// The host is gone both from the registry and from the file.
		assertNull(RSEUtil.getHostAliasName(renamed));
		assertNull(persisted(renamed));
	}

	@ParameterizedTest
	@ValueSource(strings = { TestServers.FTP, TestServers.SSH })
	public void testsConnection(String systemType) throws Exception {
		existing = TestServers.createHost(systemType);
		Shell shell = open(existing);
		Button test = button(shell, Messages.RemoteConnectionManagerPage_TestConnection);
		// Formatting with an empty argument leaves the prefix that comes before the reason in
		// every failure text.
		String failed = MessageFormat.format(FAILED, ""); //$NON-NLS-1$

		// The test connection must succeed with the timeout set to 45.
		select(after(page(shell), TIMEOUT, Combo.class), "45"); //$NON-NLS-1$
		assertEquals(List.of(OK), testConnection(test));
		if (TestServers.SSH.equals(systemType)) { // the SSH connection takes its timeout (seconds) from JSch
			assertEquals(45, JSchCorePlugin.getPlugin().getTimeout());
		}

		after(page(shell), PASSWORD, Text.class).setText("wrong-password"); //$NON-NLS-1$
		String reason = testConnection(test).get(0);
		// A result longer than the prefix means that a reason follows it.
		assertTrue(reason.startsWith(failed) && reason.length() > failed.length(), reason);

		// The password is restored, so the next failure can come only from the directory.
		after(page(shell), PASSWORD, Text.class).setText(TestServers.get("password")); //$NON-NLS-1$
		// The server's configured initial directory plus a unique name gives a folder that does
		// not exist; the failure text must name it.
		String missing = new Path(TestServers.get((TestServers.FTP.equals(systemType) ? "ftp" : "ssh") //$NON-NLS-1$ //$NON-NLS-2$
				+ ".initialDirectory")).append(TestServers.unique("missing")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
		after(page(shell), DIRECTORY, Text.class).setText(missing);
		reason = testConnection(test).get(0);
		assertTrue(reason.startsWith(failed) && reason.contains(missing), reason);
	}

	/** Presses Test Connection and returns the texts of the message it shows (closed with OK). */
	private static List<String> testConnection(Button test) {
		// Registered before the press, since the result appears in a message dialog that is closed
		// with OK.
		List<String> texts = answer(IDialogConstants.OK_LABEL, null);
		press(test);
		texts.removeIf(String::isEmpty); // the icon
		return texts;
	}

	/**
	 * Opens the manager with the given host selected, or with none for null; it does not block,
	 * and it is recorded for tearDown.
	 */
	private Shell open(IHost selection) {
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(),
				new RemoteConnectionManagerWizard(selection));
		dialog.setBlockOnOpen(false);
		dialog.open();
		dialogs.add(dialog);
		return dialog.getShell();
	}

	/** The settings page (FTP or SSH) of the selected host. */
	private static Composite page(Shell shell) {
		// Takes the top control of the first composite with a StackLayout; get() throws if no such
		// composite exists.
		return all(shell, Composite.class).stream().filter(c -> c.getLayout() instanceof StackLayout)
				.map(c -> (Composite) ((StackLayout) c.getLayout()).topControl).findFirst().get();
	}

	/** The host as the registry file holds it, or null. */
	private static IMemento persisted(String alias) throws Exception {
		// Reads the file afresh on each call, so it sees what was last saved to disk rather than
		// the registry in memory.
		try (Reader reader = Files.newBufferedReader(RSECorePlugin.getDefault().getStateLocation().append("hosts.xml") //$NON-NLS-1$
				.toFile().toPath(), StandardCharsets.UTF_8)) {
			// Matches the host children on their "alias" attribute and gives null when none
			// matches.
			return Arrays.stream(XMLMemento.createReadRoot(reader).getChildren("host")) //$NON-NLS-1$
					.filter(h -> alias.equals(h.getString("alias"))).findFirst().orElse(null); //$NON-NLS-1$
		}
	}
}
