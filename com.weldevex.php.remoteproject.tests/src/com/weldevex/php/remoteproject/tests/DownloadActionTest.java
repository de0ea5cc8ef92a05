/*
 * Runs the download command handler on files and folders of projects whose remote settings name a
 * new host and a unique remote folder. It checks the local contents, the console log, the error
 * dialog and the wizard. Handlers given to when act on the windows that the action opens; the same
 * failures list is passed along with them and asserted empty at the end. tearDown deletes the
 * project and hands the host and the remote folder to dispose.
 */
package com.weldevex.php.remoteproject.tests;

import static com.weldevex.php.remoteproject.tests.Widgets.all;
import static com.weldevex.php.remoteproject.tests.Widgets.button;
import static com.weldevex.php.remoteproject.tests.Widgets.finishWhenTreeFilled;
import static com.weldevex.php.remoteproject.tests.Widgets.labels;
import static com.weldevex.php.remoteproject.tests.Widgets.press;
import static com.weldevex.php.remoteproject.tests.Widgets.pressWhenEnabled;
import static com.weldevex.php.remoteproject.tests.Widgets.when;
import static org.junit.jupiter.api.Assertions.*;

import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.core.UploadTrigger;
import com.weldevex.php.remoteproject.internal.core.RemoteProject;
import com.weldevex.php.remoteproject.internal.core.utils.ProjectHelper;
import com.weldevex.php.remoteproject.internal.core.utils.RSEUtil;
import com.weldevex.php.remoteproject.ui.actions.DownloadAction;
import com.weldevex.php.remoteproject.ui.actions.Messages;
import com.weldevex.php.remoteproject.ui.console.RemoteProjectResourcesConsole;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.ISources;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Download on a file replaces it at once and logs it; on a folder it opens the download wizard, which stays open
 * when the download fails (its error dialog the test runtime logs instead of showing it).
 */
@SuppressWarnings("nls")
public class DownloadActionTest {

	private final List<Throwable> failures = new ArrayList<Throwable>();
	private final List<String> shown = new ArrayList<String>();
	private IProject project;
	private IHost host;
	private String folder;

	@AfterEach
	public void tearDown() throws Exception {
		if (project != null) {
			project.delete(true, true, null);
		}
		TestServers.dispose(host, folder);
	}

	@Test
	public void downloadsFileAtOnceAndFolderThroughWizard() throws Exception {
		// Uploading through the project's profile puts the "remote" contents on the server, and
		// the local files are overwritten afterwards, so that a download can be seen to replace
		// them.
		IRemoteProject settings = project(TestServers.SSH, "index.php", "remote index", "lib/a.php", "remote a");
		IFile index = project.getFile("index.php");
		IFile a = project.getFile("lib/a.php");
		ProjectHelper.getRemoteConnectionProfile(settings).upload(settings, new IResource[] { index, a },
				new NullProgressMonitor());
		TestServers.write(index, "local index");
		TestServers.write(a, "local a");

		// The file is replaced before download returns, but the console line is waited for.
		download(index);
		assertEquals("remote index", TestServers.read(index));
		String line = "Download [" + TestServers.remote(host, folder);
		TestServers.waitUntil("the console line",
				() -> RemoteProjectResourcesConsole.getConsole().getDocument().get().contains(line));

		// Registered before the folder download, which opens the wizard; Finish is pressed once
		// the remote tree has items.
		when(WizardDialog.class, failures, shell -> finishWhenTreeFilled(shell, "the remote tree"));
		download(project.getFolder("lib"));
		// The folder download finishes later, so the file contents are polled for.
		TestServers.waitUntil("the downloaded folder", () -> "remote a".equals(TestServers.read(a)));
		assertEquals(List.of(), failures);
	}

	@Test
	public void fileMissingOnServerGivesError() throws Exception {
		// The file exists only locally and was never uploaded.
		project(TestServers.FTP, "missing.php", "local");
		// Records the error dialog's title and labels, then closes it with OK.
		when(MessageDialog.class, failures, shell -> {
			shown.add(shell.getText() + "\n" + String.join("\n", labels(shell)));
			press(button(shell, IDialogConstants.OK_LABEL));
		});
		download(project.getFile("missing.php"));
		assertEquals(List.of(), failures);
		// The title is the download error text, and the message names the remote path.
		assertTrue(shown.get(0).startsWith(Messages.DownloadAction_2 + "\n"), shown.toString());
		assertTrue(shown.get(0).contains(folder + "/missing.php"), shown.toString());
		// A failed download leaves the local file unchanged.
		assertEquals("local", TestServers.read(project.getFile("missing.php")));
	}

	@Test
	public void failedFolderDownloadKeepsWizardOpen() throws Exception {
		IRemoteProject settings = project(TestServers.FTP, "lib/a.php", "a");
		ProjectHelper.getRemoteConnectionProfile(settings).upload(settings,
				new IResource[] { project.getFile("lib/a.php") }, new NullProgressMonitor());
		// The server path of the uploaded file under the remote folder.
		IPath remote = TestServers.remote(host, folder + "/lib/a.php");
		List<Boolean> openAfterFinish = new ArrayList<Boolean>();

		// the file leaves the server after the wizard listed it
		when(WizardDialog.class, failures, shell -> {
			Tree tree = all(shell, Tree.class).get(0);
			TestServers.waitUntil("the remote tree", () -> tree.getItemCount() > 0);
			// Deleting the file after the tree has listed it makes the download fail on Finish;
			// the delete takes the parent folder and the file name separately.
			RSEUtil.getFileService(host).delete(remote.removeLastSegments(1).toString(), remote.lastSegment(),
					new NullProgressMonitor());
			pressWhenEnabled(button(shell, IDialogConstants.FINISH_LABEL));
			// A shell still open after Finish shows that the failed download kept the wizard up.
			openAfterFinish.add(!shell.isDisposed());
			// Closed here so the wizard does not outlive the test.
			if (!shell.isDisposed()) {
				shell.close();
			}
		});
		download(project.getFolder("lib"));
		// The handler runs while the action is executing, so its result is polled for.
		TestServers.waitUntil("the wizard's Finish", () -> !openAfterFinish.isEmpty());
		assertEquals(List.of(), failures);
		assertEquals(List.of(true), openAfterFinish, "the wizard stays open");
	}

	/** A project with the files whose upload settings (as the property page saves them) name a new host. */
	private IRemoteProject project(String systemType, String... pathsAndContents) throws Exception {
		// Sets host and folder, which tearDown passes to dispose.
		host = TestServers.createHost(systemType);
		folder = TestServers.unique("rptest");
		project = TestServers.createProject(pathsAndContents);
		IRemoteProject settings = RemoteProject.Factory.getInstance(project);
		settings.setUploadEnabled(true);
		settings.setRemoteEnabled(true);
		settings.setRemoteHost(host);
		settings.setRemoteUploadFolder(new Path(folder));
		settings.setUploadTrigger(UploadTrigger.MANUALLY);
		settings.saveSettings();
		return settings;
	}

	private static void download(IResource resource) {
		StructuredSelection selection = new StructuredSelection(resource);
		// The handler's evaluation context carries the selection's list as its default variable
		// and the structured selection as the active current selection.
		EvaluationContext context = new EvaluationContext(null, selection.toList());
		context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, selection);
		// A bare event: no command, no parameters, no trigger.
		new DownloadAction().execute(new ExecutionEvent(null, Map.of(), null, context));
	}
}
