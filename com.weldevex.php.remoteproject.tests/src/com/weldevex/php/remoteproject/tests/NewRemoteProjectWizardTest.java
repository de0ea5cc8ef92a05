/*
 * Drives the remote project creation wizard against the FTP test server through its widgets. It
 * fills in the project name, picks the new host's profile and types the application folder. It
 * then checks that an empty name disables Next and that a folder absent from the host keeps the
 * first page with an error. With www it waits for the remote tree, finishes, and compares the
 * downloaded files with the server's and the saved settings with the chosen host and folder.
 */
package com.weldevex.php.remoteproject.tests;

import static com.weldevex.php.remoteproject.tests.Widgets.after;
import static com.weldevex.php.remoteproject.tests.Widgets.all;
import static com.weldevex.php.remoteproject.tests.Widgets.button;
import static com.weldevex.php.remoteproject.tests.Widgets.press;
import static com.weldevex.php.remoteproject.tests.Widgets.select;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.internal.core.RemoteProject;
import com.weldevex.php.remoteproject.internal.ui.wizard.Messages;
import com.weldevex.php.remoteproject.internal.ui.wizard.RemoteProjectCreationWizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** File > New > PHP Project from Remote Server, driven through the wizard's widgets. */
public class NewRemoteProjectWizardTest {

	private WizardDialog dialog;
	private IProject project;
	private IHost host;

	@AfterEach
	public void tearDown() throws Exception {
		if (dialog != null && dialog.getShell() != null) {
			dialog.close();
		}
		if (project != null && project.exists()) {
			project.delete(true, true, null);
		}
		// A null folder leaves the server's www sample in place; dispose returns at once when no
		// host was created.
		TestServers.dispose(host, null);
	}

	@Test
	public void createsProjectFromRemoteFolder() throws Exception {
		host = TestServers.createHost(TestServers.FTP);
		String name = TestServers.unique("remote"); //$NON-NLS-1$
		// Only a handle: the project exists once the wizard finishes, which is why tearDown checks
		// exists().
		project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		dialog = new WizardDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(),
				new RemoteProjectCreationWizard());
		dialog.setBlockOnOpen(false);
		dialog.open();
		Shell shell = dialog.getShell();
		IWizardPage first = dialog.getCurrentPage();
		Text projectName = after(shell, com.weldevex.php.ide.internal.ui.wizards.Messages.AbstractNewProjectCreationPage_ProjectName, Text.class);
		projectName.setText(name);
		// TestServers makes each host alias unique, so the alias picks exactly this host.
		select(after(shell, Messages.NewRemoteProjectCreationPage_ProfileLabel, Combo.class), host.getAliasName());
		Text appDir = after(shell, Messages.NewRemoteProjectCreationPage_AppDirLabel, Text.class);

		// a complete page that loses its name has no Next
		assertTrue(button(shell, IDialogConstants.NEXT_LABEL).isEnabled());
		projectName.setText(""); //$NON-NLS-1$
		assertFalse(button(shell, IDialogConstants.NEXT_LABEL).isEnabled());
		// The name is restored so the later Next presses are not blocked by it.
		projectName.setText(name);

		// a folder that is not on the host is refused, the page stays
		appDir.setText(TestServers.unique("missing")); //$NON-NLS-1$
		press(button(shell, IDialogConstants.NEXT_LABEL));
		assertSame(first, dialog.getCurrentPage());
		assertEquals(Messages.ValidatePageParametersWithProgressBar_ValidationMessage_TargetFolderMissing,
				first.getErrorMessage());

		// the sample folder: the download page shows its tree
		appDir.setText("www"); //$NON-NLS-1$
		press(button(shell, IDialogConstants.NEXT_LABEL));
		Tree tree = all(shell, Tree.class).get(0);
		// The tree fills after Next returns. waitUntil polls for up to 20 s and dispatches UI
		// events meanwhile when it runs on the UI thread, and itemTexts searches nested items too.
		TestServers.waitUntil("the remote tree", () -> itemTexts(tree.getItems()).contains("lib")); //$NON-NLS-1$ //$NON-NLS-2$

		press(button(shell, IDialogConstants.FINISH_LABEL));
		// The settings are awaited rather than asserted, since they may be saved after Finish
		// returns.
		TestServers.waitUntil("the saved upload settings", //$NON-NLS-1$
				() -> RemoteProject.Factory.getInstance(project).isUploadEnabled());
		// A null shell means the dialog has closed.
		assertEquals(null, dialog.getShell());
		// read returns null for a missing remote file, which fails against the local content.
		assertEquals(TestServers.read(host, TestServers.remote(host, "www/index.php")), //$NON-NLS-1$
				TestServers.read(project.getFile("index.php"))); //$NON-NLS-1$
		assertEquals(TestServers.read(host, TestServers.remote(host, "www/lib/util.php")), //$NON-NLS-1$
				TestServers.read(project.getFile("lib/util.php"))); //$NON-NLS-1$
		IRemoteProject settings = RemoteProject.Factory.getInstance(project);
		assertTrue(settings.isRemoteEnabled());
		assertSame(host, settings.getRemoteHost());
		assertEquals(new Path("www"), settings.getRemoteUploadFolder()); //$NON-NLS-1$
	}

	/**
	 * Depth first, with each item before its children: an item a with child b and sibling c gives
	 * [a, b, c].
	 */
	private static List<String> itemTexts(TreeItem[] items) {
		List<String> texts = new ArrayList<String>();
		for (TreeItem item : items) {
			texts.add(item.getText());
			texts.addAll(itemTexts(item.getItems()));
		}
		return texts;
	}
}
