/*
 * Drives the project property page for automatic upload through its real widgets in a non-blocking
 * property dialog, checking what it saves and which inputs it refuses. Each test calls open(),
 * which first creates a project holding an index.php if the test has not made one. Widgets are
 * found by the label text before them, and buttons are pressed to run their listeners. The fields
 * dialog, project and host are shared between a test and tearDown, which closes a still-open
 * dialog, deletes the project and disposes the host.
 */
package com.weldevex.php.remoteproject.tests;

import static com.weldevex.php.remoteproject.tests.Widgets.after;
import static com.weldevex.php.remoteproject.tests.Widgets.answer;
import static com.weldevex.php.remoteproject.tests.Widgets.button;
import static com.weldevex.php.remoteproject.tests.Widgets.press;
import static com.weldevex.php.remoteproject.tests.Widgets.select;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.core.UploadTrigger;
import com.weldevex.php.remoteproject.internal.core.RemoteProject;
import com.weldevex.php.remoteproject.internal.core.utils.RSEUtil;
import com.weldevex.php.remoteproject.ui.Messages;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Project > Properties > Automatic Upload, opened in the workbench's property dialog. */
public class AutomaticUploadPageTest {

	/**
	 * Passed both as the page to show and as the only entry of the page filter, so the dialog
	 * holds just this page.
	 */
	private static final String PAGE_ID = "com.weldevex.php.remoteproject.ui.RemoteProjectPropertyPage"; //$NON-NLS-1$
	private PreferenceDialog dialog;
	private IProject project;
	private IHost host;

	@AfterEach
	public void tearDown() throws Exception {
		// After OK the dialog has closed and getShell() returns null, so close is only called on a
		// dialog that is still open.
		if (dialog != null && dialog.getShell() != null) {
			dialog.close();
		}
		if (project != null) {
			project.delete(true, true, null);
		}
		// host stays null in the test that creates none and is passed as it is.
		TestServers.dispose(host, null);
	}

	@Test
	public void savesRemoteUploadSettings() throws Exception {
		// The host must exist before open() so that the connection combo can list its alias.
		host = TestServers.createHost(TestServers.FTP);
		Shell shell = open();
		check(button(shell, Messages.RemoteProjectPropertyPage_9));
		check(button(shell, Messages.RemoteProjectPropertyPage_EnableRemoteConnectionPropertiesCheckboxText0));
		select(after(shell, com.weldevex.php.remoteproject.internal.ui.wizard.composite.Messages.RemoteConnectionProfileComposite_RemoteConnection,
				Combo.class), host.getAliasName());
		after(shell, com.weldevex.php.remoteproject.internal.ui.wizard.composite.Messages.RemoteConnectionProfileComposite_UploadDirectory,
				Text.class).setText("www"); //$NON-NLS-1$
		select(after(shell, Messages.RemoteProjectPropertyPage_RemoteServerSaveMode, Combo.class),
				UploadTrigger.MANUALLY.getTitle());
		// The MANUALLY assertion at the end depends on the re-check keeping the mode chosen just
		// before.
		check(button(shell, Messages.RemoteProjectPropertyPage_EnableRemoteConnectionPropertiesCheckboxText0)); // again: the mode stays

		// Registered before OK is pressed, because pressing OK brings up a question; the returned
		// list is searched afterwards for the expected question text.
		List<String> asked = answer(Messages.RemoteProjectPropertyPage_5, null);
		press(button(shell, IDialogConstants.OK_ID));
		assertTrue(asked.contains(Messages.RemoteProjectPropertyPage_3), asked.toString());
		// A null shell shows that OK closed the dialog, which means the page accepted every value.
		assertNull(dialog.getShell(), "the dialog is closed"); //$NON-NLS-1$
		IRemoteProject settings = RemoteProject.Factory.getInstance(project);
		assertTrue(settings.isUploadEnabled());
		assertTrue(settings.isRemoteEnabled());
		assertSame(host, settings.getRemoteHost());
		// The text "www" comes back as a relative Path, not as an absolute one.
		assertEquals(new Path("www"), settings.getRemoteUploadFolder()); //$NON-NLS-1$
		assertEquals(UploadTrigger.MANUALLY, settings.getUploadTrigger());
		// The project's default PHP server records the chosen profile's alias under the attribute
		// "connectionProfile".
		assertEquals(host.getAliasName(), ServersManager.getDefaultServer(project).getAttribute("connectionProfile", null)); //$NON-NLS-1$
	}

	@Test
	public void refusesInvalidLocalFolders() throws Exception {
		Shell shell = open();
		check(button(shell, Messages.RemoteProjectPropertyPage_9));
		// These two check boxes enable the local folder text field that the cases below fill in.
		check(button(shell, Messages.RemoteProjectPropertyPage_10));
		Text folder = after(shell, Messages.RemoteProjectPropertyPage_6, Text.class);
		PreferencePage page = (PreferencePage) dialog.getSelectedPage();
		// Each case pairs a folder text with its expected error: a relative path, an empty text,
		// an absolute path under the temp directory with a unique name that does not exist, and
		// the project's index.php, which exists but is a file.
		String[][] cases = { { "relative/folder", Messages.RemoteProjectPropertyPage_NotAbsoluteError }, //$NON-NLS-1$
				{ "", Messages.RemoteProjectPropertyPage_NoDirError }, //$NON-NLS-1$
				{ new File(System.getProperty("java.io.tmpdir"), TestServers.unique("missing")).getAbsolutePath(), //$NON-NLS-1$ //$NON-NLS-2$
						Messages.RemoteProjectPropertyPage_DirNotExistError },
				{ project.getFile("index.php").getLocation().toOSString(), Messages.RemoteProjectPropertyPage_NoFolderError } }; //$NON-NLS-1$
		for (String[] c : cases) {
			folder.setText(c[0]);
			// Text.setText fires a modify event, so the page's error message is already updated
			// here; the input text labels any failed assertion.
			assertEquals(c[1], page.getErrorMessage(), c[0]);
			assertFalse(button(shell, IDialogConstants.OK_ID).isEnabled(), c[0]);
		}
	}

	@Test
	public void profileRemovedThroughManageLeavesNoHostChosen() throws Exception {
		host = TestServers.createHost(TestServers.FTP);
		// Creating the project here makes open() reuse it, and the settings are saved before the
		// page loads them.
		project = TestServers.createProject();
		IRemoteProject settings = RemoteProject.Factory.getInstance(project);
		settings.setUploadEnabled(true);
		settings.setRemoteEnabled(true);
		settings.setRemoteHost(host);
		settings.saveSettings();
		// The test relies on this host being the only profile in the registry.
		assertEquals(List.of(host), List.of(RSEUtil.getAllHosts()));
		Shell shell = open();

		// Manage...: the project's profile, the only one, is removed there, the offer of a new one cancelled, then Finish
		answer(IDialogConstants.FINISH_LABEL, manager -> {
			// The handler runs inside the manager wizard; its inner answers are registered before
			// Remove is pressed because Remove opens its dialogs while the press is still running.
			answer(IDialogConstants.CANCEL_LABEL, null);
			answer(IDialogConstants.YES_LABEL, null);
			press(button(manager, com.weldevex.php.remoteproject.internal.ui.connection.Messages.RemoteConnectionManagerPage_RemoveButton));
		});
		press(button(shell, com.weldevex.php.remoteproject.internal.ui.utils.Messages.UIUtil_0));
		// Removing the profile in the manager deletes it from the RSE registry.
		assertNull(RSEUtil.getHostAliasName(host.getAliasName()));

		// With the project's profile gone, enabling the remote connection must report that no
		// profile is chosen and keep OK disabled.
		check(button(shell, Messages.RemoteProjectPropertyPage_EnableRemoteConnectionPropertiesCheckboxText0));
		assertEquals(com.weldevex.php.remoteproject.internal.ui.wizard.composite.Messages.RemoteConnectionProfileComposite_NoProfileError,
				((PreferencePage) dialog.getSelectedPage()).getErrorMessage());
		assertFalse(button(shell, IDialogConstants.OK_ID).isEnabled());
	}

	private Shell open() throws Exception {
		if (project == null) {
			project = TestServers.createProject("index.php", "<?php ?>"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Opens on the shell of the first workbench window; setBlockOnOpen(false) lets open()
		// return, so the test can go on to drive the widgets.
		dialog = PreferencesUtil.createPropertyDialogOn(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(),
				project, PAGE_ID, new String[] { PAGE_ID }, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog.getShell();
	}

	/**
	 * setSelection alone sends no selection event in SWT, so press follows to run the page's
	 * listeners.
	 */
	private static void check(Button button) {
		button.setSelection(true);
		press(button);
	}
}
