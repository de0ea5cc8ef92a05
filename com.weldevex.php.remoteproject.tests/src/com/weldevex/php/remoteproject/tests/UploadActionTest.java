/*
 * Drives the Upload command, its handler and the on-run upload as a user would, answering each
 * wizard through Widgets.when and then reading the result from the test server or a local folder.
 * The dialog action runs from a display timer, outside the test's call stack, so anything it
 * throws lands in failures, which each test asserts empty. remoteProjects fills the project,
 * plain, host and folder fields that tearDown cleans up. when() comes before the call that opens
 * the wizard because it only starts polling then.
 */
package com.weldevex.php.remoteproject.tests;

import static com.weldevex.php.remoteproject.tests.Widgets.finishWhenTreeFilled;
import static com.weldevex.php.remoteproject.tests.Widgets.when;
import static org.junit.jupiter.api.Assertions.*;

import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.core.UploadTrigger;
import com.weldevex.php.remoteproject.internal.core.RemoteProject;
import com.weldevex.php.remoteproject.ui.OnRunRunnable;
import com.weldevex.php.remoteproject.ui.actions.RemoteResourcePropertyTester;
import com.weldevex.php.remoteproject.ui.actions.UploadAction;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISources;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The Upload command opens the upload wizard with the local tree; Finish uploads or copies the files. A selection that is
 * not all uploadable opens nothing.
 */
@SuppressWarnings("nls")
public class UploadActionTest {

	/**
	 * Throwables caught from the dialog action in Widgets.when; an empty list means no action
	 * threw.
	 */
	private final List<Throwable> failures = new ArrayList<Throwable>();
	/**
	 * plain has no remote settings, so its files are not uploadable; project is the configured
	 * one.
	 */
	private IProject project, plain;
	private IHost host;
	private String folder;

	@AfterEach
	public void tearDown() throws Exception {
		for (IProject p : new IProject[] { project, plain }) {
			if (p != null) {
				p.delete(true, true, null);
			}
		}
		TestServers.dispose(host, folder);
	}

	@ParameterizedTest
	@ValueSource(strings = { TestServers.FTP, TestServers.SSH })
	public void uploadCommandUploadsChosenFiles(String systemType) throws Exception {
		// Three files, of which only index.php and the lib folder are selected below, so other.txt
		// must stay off the server.
		remoteProjects(systemType, "index.php", "i", "lib/a.php", "a", "other.txt", "o");
		RemoteResourcePropertyTester tester = new RemoteResourcePropertyTester();
		// The tester accepts a file of the configured project and rejects the same file name in
		// the plain one.
		assertTrue(tester.test(project.getFile("index.php"), "isRemoteResource", null, null));
		assertFalse(tester.test(plain.getFile("index.php"), "isRemoteResource", null, null));

		// the command as the context menu runs it, on a file and a folder
		when(WizardDialog.class, failures, shell -> finishWhenTreeFilled(shell, "the tree"));
		StructuredSelection selection = new StructuredSelection(
				new Object[] { project.getFile("index.php"), project.getFolder("lib") });
		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		// The selection list is the default variable and is also set as the active current
		// selection, with the workbench snapshot as parent for all other variables.
		EvaluationContext context = new EvaluationContext(handlers.createContextSnapshot(false), selection.toList());
		context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, selection);
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		// Runs the handler bound to the command id, as the context menu would; the timer queued
		// through when() finishes the wizard it opens.
		handlers.executeCommandInContext(new ParameterizedCommand(
				commands.getCommand("com.weldevex.php.remoteproject.ui.upload"), null), null, context);

		assertEquals(List.of(), failures);
		IPath remote = TestServers.remote(host, folder);
		assertEquals("i", TestServers.read(host, remote.append("index.php")));
		assertEquals("a", TestServers.read(host, remote.append("lib/a.php")));
		assertNull(TestServers.read(host, remote.append("other.txt")), "not chosen");
	}

	@Test
	public void selectionWithPlainFileOpensNoWizard() throws Exception {
		remoteProjects(TestServers.FTP, "index.php", "i");
		UploadAction upload = new UploadAction();
		when(WizardDialog.class, failures, shell -> finishWhenTreeFilled(shell, "the tree"));
		// The first run, on a file of the configured project, opens a wizard that when() finishes;
		// after that the poll stops, so a later wizard would go unanswered.
		upload.execute(event(project.getFile("index.php")));
		assertEquals("i", TestServers.read(host, TestServers.remote(host, folder).append("index.php")));

		// the same handler on a selection that is not all uploadable: no wizard, not the earlier selection's either
		List<Boolean> opened = new ArrayList<Boolean>();
		// After 500 ms, records true for each visible wizard and closes it, then adds false: no
		// wizard gives [false], one gives [true, false].
		Display.getCurrent().timerExec(500, () -> {
			for (Shell shell : Display.getCurrent().getShells()) {
				if (shell.isVisible() && shell.getData() instanceof WizardDialog) {
					opened.add(true);
					shell.close();
				}
			}
			opened.add(false);
		});
		upload.execute(event(project.getFile("index.php"), plain.getFile("index.php")));
		// execute may return before the timer fires, so the check waits for the timer's result.
		TestServers.waitUntil("the check for a wizard", () -> !opened.isEmpty());
		assertEquals(List.of(false), opened);
		assertEquals(List.of(), failures);
	}

	@Test
	public void localFolderUploadCopiesFiles() throws Exception {
		File local = Files.createTempDirectory("rplocal").toFile();
		project = TestServers.createProject("index.php", "i", "lib/a.php", "a");
		project.getFolder("empty").create(true, true, null);
		// The empty folder exists both in the project and already in the local target, so the copy
		// must cope with a folder that is already there.
		new File(local, "empty").mkdir(); // copied by an earlier upload
		IRemoteProject settings = settings(project);
		// Only local copying is configured, with no remote host, so host and folder stay unset for
		// tearDown.
		settings.setLocalEnabled(true);
		settings.setLocalUploadFolder(new Path(local.getAbsolutePath()));
		settings.saveSettings();

		// the upload that the property page offers after OK
		when(WizardDialog.class, failures, shell -> {
			finishWhenTreeFilled(shell, "the tree");
			// Checked inside the action, so a wizard that stays open after Finish is recorded in
			// failures and closed.
			assertTrue(shell.isDisposed(), "the wizard closed");
		});
		OnRunRunnable upload = new OnRunRunnable();
		upload.setProject(project);
		upload.setMonitor(new NullProgressMonitor());
		// project and monitor must be set before run; the timer queued above answers the wizard it
		// opens.
		upload.run();

		assertEquals(List.of(), failures);
		assertEquals("i", Files.readString(new File(local, "index.php").toPath()));
		assertEquals("a", Files.readString(new File(local, "lib/a.php").toPath()));
		assertTrue(new File(local, "empty").isDirectory());
	}

	/** The project with the files, set to upload by hand to a folder of a new host, and a plain project beside it. */
	private void remoteProjects(String systemType, String... pathsAndContents) throws Exception {
		host = TestServers.createHost(systemType);
		folder = TestServers.unique("rptest");
		project = TestServers.createProject(pathsAndContents);
		IRemoteProject settings = settings(project);
		settings.setRemoteEnabled(true);
		settings.setRemoteHost(host);
		settings.setRemoteUploadFolder(new Path(folder));
		settings.saveSettings();
		// Same file name as in project but no settings, used by the property-tester check and the
		// mixed selection.
		plain = TestServers.createProject("index.php", "p");
	}

	/**
	 * Builds the event the handler receives: no command, trigger or parameters, and a context with
	 * the selection as default variable and under the current-selection name.
	 */
	private static ExecutionEvent event(Object... selected) {
		StructuredSelection selection = new StructuredSelection(selected);
		EvaluationContext context = new EvaluationContext(null, selection.toList());
		context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, selection);
		return new ExecutionEvent(null, Map.of(), null, context);
	}

	/**
	 * Enables upload with the manual trigger but does not save; each caller adds its own settings
	 * and then calls saveSettings.
	 */
	private static IRemoteProject settings(IProject project) {
		IRemoteProject settings = RemoteProject.Factory.getInstance(project);
		settings.setUploadEnabled(true);
		settings.setUploadTrigger(UploadTrigger.MANUALLY);
		return settings;
	}
}
