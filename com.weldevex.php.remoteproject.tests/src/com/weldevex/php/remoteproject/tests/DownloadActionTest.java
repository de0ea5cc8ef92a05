package com.weldevex.php.remoteproject.tests;

import static org.junit.jupiter.api.Assertions.*;

import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.core.UploadTrigger;
import com.weldevex.php.remoteproject.internal.core.RemoteProject;
import com.weldevex.php.remoteproject.internal.core.utils.ProjectHelper;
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
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.eclipse.ui.ISources;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 6: Download on a file replaces it at once and logs it; on a folder it opens the download wizard. */
@SuppressWarnings("nls")
public class DownloadActionTest {

	private interface ShellAction {
		void run(Shell shell) throws Exception;
	}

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
		IRemoteProject settings = project(TestServers.SSH, "index.php", "remote index", "lib/a.php", "remote a");
		IFile index = project.getFile("index.php");
		IFile a = project.getFile("lib/a.php");
		ProjectHelper.getRemoteConnectionProfile(settings).upload(settings, new IResource[] { index, a },
				new NullProgressMonitor());
		TestServers.write(index, "local index");
		TestServers.write(a, "local a");

		download(index);
		assertEquals("remote index", TestServers.read(index));
		String line = "Download [" + TestServers.remote(host, folder);
		TestServers.waitUntil("the console line",
				() -> RemoteProjectResourcesConsole.getConsole().getDocument().get().contains(line));

		when(WizardDialog.class, shell -> {
			Tree tree = find(shell, Tree.class, null);
			TestServers.waitUntil("the remote tree", () -> tree.getItemCount() > 0);
			Button finish = find(shell, Button.class, IDialogConstants.FINISH_LABEL);
			TestServers.waitUntil("Finish enabled", finish::isEnabled);
			finish.notifyListeners(SWT.Selection, new Event());
		});
		download(project.getFolder("lib"));
		TestServers.waitUntil("the downloaded folder", () -> "remote a".equals(TestServers.read(a)));
		assertEquals(List.of(), failures);
	}

	@Test
	public void fileMissingOnServerGivesError() throws Exception {
		project(TestServers.FTP, "missing.php", "local");
		when(MessageDialog.class, shell -> {
			shown.add(shell.getText() + "\n" + texts(shell));
			find(shell, Button.class, IDialogConstants.OK_LABEL).notifyListeners(SWT.Selection, new Event());
		});
		download(project.getFile("missing.php"));
		assertEquals(List.of(), failures);
		assertTrue(shown.get(0).startsWith(Messages.DownloadAction_2 + "\n"), shown.toString());
		assertTrue(shown.get(0).contains(folder + "/missing.php"), shown.toString());
		assertEquals("local", TestServers.read(project.getFile("missing.php")));
	}

	/** A project with the files whose upload settings (as the property page saves them) name a new host. */
	private IRemoteProject project(String systemType, String... pathsAndContents) throws Exception {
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
		EvaluationContext context = new EvaluationContext(null, selection.toList());
		context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, selection);
		new DownloadAction().execute(new ExecutionEvent(null, Map.of(), null, context));
	}

	/** Runs the action on the first visible dialog of the type that opens within 30 s. */
	private void when(Class<?> type, ShellAction action) {
		Display display = Display.getCurrent();
		long deadline = System.currentTimeMillis() + 30000;
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && type.isInstance(shell.getData())) {
						try {
							action.run(shell);
						} catch (Throwable e) {
							failures.add(e);
							shell.close();
						}
						return;
					}
				}
				if (System.currentTimeMillis() < deadline) {
					display.timerExec(100, this);
				}
			}
		});
	}

	private static String texts(Composite parent) {
		String texts = "";
		for (Control child : parent.getChildren()) {
			texts += child instanceof Label ? ((Label) child).getText() + "\n" : "";
			texts += child instanceof Composite ? texts((Composite) child) : "";
		}
		return texts;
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
