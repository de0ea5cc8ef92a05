package com.weldevex.php.remoteproject.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.core.UploadTrigger;
import com.weldevex.php.remoteproject.internal.core.RemoteProject;
import com.weldevex.php.remoteproject.ui.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 4: Project > Properties > Automatic Upload, opened in the workbench's property dialog. */
public class AutomaticUploadPageTest {

	private static final String PAGE_ID = "com.weldevex.php.remoteproject.ui.RemoteProjectPropertyPage"; //$NON-NLS-1$
	private PreferenceDialog dialog;
	private IProject project;
	private IHost host;

	@AfterEach
	public void tearDown() throws Exception {
		if (dialog != null && dialog.getShell() != null) {
			dialog.close();
		}
		if (project != null) {
			project.delete(true, true, null);
		}
		TestServers.dispose(host, null);
	}

	@Test
	public void savesRemoteUploadSettings() throws Exception {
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

		List<String> asked = answer(Messages.RemoteProjectPropertyPage_5);
		press(okButton(shell));
		assertTrue(asked.contains(Messages.RemoteProjectPropertyPage_3), asked.toString());
		assertNull(dialog.getShell(), "the dialog is closed"); //$NON-NLS-1$
		IRemoteProject settings = RemoteProject.Factory.getInstance(project);
		assertTrue(settings.isUploadEnabled());
		assertTrue(settings.isRemoteEnabled());
		assertSame(host, settings.getRemoteHost());
		assertEquals(new Path("www"), settings.getRemoteUploadFolder()); //$NON-NLS-1$
		assertEquals(UploadTrigger.MANUALLY, settings.getUploadTrigger());
		assertEquals(host.getAliasName(), ServersManager.getDefaultServer(project).getAttribute("connectionProfile", null)); //$NON-NLS-1$
	}

	@Test
	public void refusesInvalidLocalFolders() throws Exception {
		Shell shell = open();
		check(button(shell, Messages.RemoteProjectPropertyPage_9));
		check(button(shell, Messages.RemoteProjectPropertyPage_10));
		Text folder = after(shell, Messages.RemoteProjectPropertyPage_6, Text.class);
		PreferencePage page = (PreferencePage) dialog.getSelectedPage();
		String[][] cases = { { "relative/folder", Messages.RemoteProjectPropertyPage_NotAbsoluteError }, //$NON-NLS-1$
				{ "", Messages.RemoteProjectPropertyPage_NoDirError }, //$NON-NLS-1$
				{ new File(System.getProperty("java.io.tmpdir"), TestServers.unique("missing")).getAbsolutePath(), //$NON-NLS-1$ //$NON-NLS-2$
						Messages.RemoteProjectPropertyPage_DirNotExistError },
				{ project.getFile("index.php").getLocation().toOSString(), Messages.RemoteProjectPropertyPage_NoFolderError } }; //$NON-NLS-1$
		for (String[] c : cases) {
			folder.setText(c[0]);
			assertEquals(c[1], page.getErrorMessage(), c[0]);
			assertFalse(okButton(shell).isEnabled(), c[0]);
		}
	}

	private Shell open() throws Exception {
		project = TestServers.createProject("index.php", "<?php ?>"); //$NON-NLS-1$ //$NON-NLS-2$
		dialog = PreferencesUtil.createPropertyDialogOn(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(),
				project, PAGE_ID, new String[] { PAGE_ID }, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog.getShell();
	}

	private static Button okButton(Shell shell) {
		return all(shell, Button.class).stream().filter(b -> Integer.valueOf(IDialogConstants.OK_ID).equals(b.getData()))
				.findFirst().get();
	}

	private static void check(Button button) {
		button.setSelection(true);
		press(button);
	}

	private static void select(Combo combo, String item) {
		combo.select(combo.indexOf(item));
		assertEquals(item, combo.getText());
		combo.notifyListeners(SWT.Selection, new Event());
	}

	/** Waits (up to 20 s) for a new dialog with the button, records its labels and presses the button. */
	private static List<String> answer(String label) {
		Display display = Display.getCurrent();
		List<Shell> old = Arrays.asList(display.getShells());
		List<String> texts = new ArrayList<String>();
		Runnable poll = new Runnable() {
			int tries = 200;

			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (!old.contains(shell) && shell.isVisible()
							&& all(shell, Button.class).stream().anyMatch(b -> b.getText().equals(label))) {
						all(shell, Label.class).forEach(l -> texts.add(l.getText()));
						button(shell, label).notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
				if (--tries > 0) {
					display.timerExec(100, this);
				}
			}
		};
		display.timerExec(100, poll);
		return texts;
	}

	private static <T> List<T> all(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(all((Composite) child, type));
			}
		}
		return found;
	}

	/** The first control of the type that follows the label. */
	private static <T> T after(Composite parent, String label, Class<T> type) {
		boolean seen = false;
		for (Control control : all(parent, Control.class)) {
			if (control instanceof Label && label.equals(((Label) control).getText())) {
				seen = true;
			} else if (seen && type.isInstance(control)) {
				return type.cast(control);
			}
		}
		throw new AssertionError(label);
	}

	private static Button button(Composite parent, String label) {
		return all(parent, Button.class).stream().filter(b -> b.getText().equals(label)).findFirst().get();
	}

	private static void press(Button button) {
		assertTrue(button.isEnabled(), button.getText());
		button.notifyListeners(SWT.Selection, new Event());
	}
}
