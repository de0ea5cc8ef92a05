package com.weldevex.php.remoteproject.tests;

import static com.weldevex.php.remoteproject.tests.Widgets.button;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.core.UploadTrigger;
import com.weldevex.php.remoteproject.core.events.RemoteProjectEventManager;
import com.weldevex.php.remoteproject.internal.core.MessageDelegator;
import com.weldevex.php.remoteproject.internal.core.RemoteProject;
import com.weldevex.php.remoteproject.internal.core.resource.listeners.IUserMessageListner;
import com.weldevex.php.remoteproject.internal.core.utils.MessageColorEnum;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** An "On Save" project: saved files go to the server, deleted ones only with the user's approval. */
public class UploadOnSaveTest {

	/**
	 * Answers the approval questions while a test sets an answer. It cannot be unregistered, so otherwise it
	 * approves, which leaves the other listeners' answers as they are.
	 */
	private static final class Answers implements IUserMessageListner {
		/**
		 * Written by the test and read from whatever thread asks for approval, hence volatile.
		 */
		volatile Boolean answer;
		/**
		 * Both lists are filled from transfer callbacks while the test reads them.
		 */
		final List<String> asked = new CopyOnWriteArrayList<String>();
		final List<Exception> failures = new CopyOnWriteArrayList<Exception>();

		@Override
		public boolean onRequestUserApproval(String remoteFile) {
			if (answer == null) {
				// With no answer set, the listener approves, so other listeners decide the
				// outcome.
				return true;
			}
			asked.add(remoteFile);
			return answer.booleanValue();
		}

		@Override
		public void onUploadException(Exception ex, IProject project) {
			failures.add(ex);
		}

		@Override
		public void startConsoleSession(MessageColorEnum type) {
			// console output is not checked
		}

		@Override
		public void endConsoleSession() {
			// console output is not checked
		}

		@Override
		public void writeMessageToConsole(String message) {
			// console output is not checked
		}
	}

	/**
	 * Static and registered once for the whole class, because the listener cannot be removed
	 * again.
	 */
	private static final Answers ANSWERS = new Answers();

	/** The UI plug-in's listener asks in a question dialog: answer it the same way (close it if no answer is set). */
	private static final Listener DIALOGS = event -> {
		// The answer is read when the dialog is shown, so a change made later does not reach a
		// dialog that is already open.
		if (event.widget instanceof Shell && event.widget.getData() instanceof MessageDialog) {
			Shell shell = (Shell) event.widget;
			Boolean answer = ANSWERS.answer;
			ANSWERS.asked.add("dialog " + shell.getText()); //$NON-NLS-1$
			// Pressed later through asyncExec, so the dialog has finished opening. Button 0
			// answers yes and button 1 answers no; with no answer set, the dialog is closed.
			shell.getDisplay().asyncExec(() -> {
				Button button = answer == null ? null : button(shell, answer.booleanValue() ? 0 : 1);
				if (button != null) {
					button.notifyListeners(SWT.Selection, new Event());
				} else if (!shell.isDisposed()) {
					shell.close();
				}
			});
		}
	};

	private IProject project;
	private IHost host;
	private String folder;

	@BeforeAll
	public static void registerListeners() {
		MessageDelegator.addUserMessageListener(ANSWERS);
		Display.getCurrent().addFilter(SWT.Show, DIALOGS);
	}

	@AfterAll
	public static void removeDialogFilter() {
		// Only the filter can be removed; ANSWERS stays registered and approves once answer is
		// null.
		Display.getCurrent().removeFilter(SWT.Show, DIALOGS);
	}

	@AfterEach
	public void tearDown() throws Exception {
		// Reset first, so any question raised while the project is deleted is approved and
		// recorded nowhere.
		ANSWERS.answer = null;
		if (project != null) {
			project.delete(true, true, null);
		}
		TestServers.dispose(host, folder);
	}

	@Test
	public void uploadsSavedFilesAndDeletesOnlyApprovedOnes() throws Exception {
		host = TestServers.createHost(TestServers.SSH);
		folder = TestServers.unique("rptest"); //$NON-NLS-1$
		project = TestServers.createProject("index.php", "<?php ?>", "lib/a.php", "<?php ?>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		IRemoteProject settings = RemoteProject.Factory.getInstance(project);
		settings.setUploadEnabled(true);
		settings.setRemoteEnabled(true);
		settings.setRemoteHost(host);
		settings.setRemoteUploadFolder(new Path(folder));
		settings.setUploadTrigger(UploadTrigger.ON_SAVE);
		settings.saveSettings();
		// The settings are saved before the registry is refreshed, so the refresh picks up the
		// project as On Save.
		RemoteProjectEventManager.start();
		RemoteProjectEventManager.refreshProjectRegistry();
		IPath index = TestServers.remote(host, folder).append("index.php"); //$NON-NLS-1$
		IPath a = TestServers.remote(host, folder).append("lib/a.php"); //$NON-NLS-1$

		TestServers.write(project.getFile("index.php"), "saved index"); //$NON-NLS-1$ //$NON-NLS-2$
		TestServers.write(project.getFile("lib/a.php"), "saved a"); //$NON-NLS-1$ //$NON-NLS-2$
		TestServers.waitUntil("the saved files on the server", () -> { //$NON-NLS-1$
			// An upload exception fails the wait at once instead of running into the timeout.
			if (!ANSWERS.failures.isEmpty()) {
				throw ANSWERS.failures.get(0);
			}
			return "saved index".equals(TestServers.read(host, index)) && "saved a".equals(TestServers.read(host, a)); //$NON-NLS-1$ //$NON-NLS-2$
		});

		ANSWERS.answer = Boolean.FALSE;
		project.getFile("lib/a.php").delete(true, null); //$NON-NLS-1$
		// Checked right after delete returns, so the approval must be asked during the deletion
		// itself.
		assertFalse(ANSWERS.asked.isEmpty(), "the deletion was not asked for"); //$NON-NLS-1$
		ANSWERS.asked.clear();
		ANSWERS.answer = Boolean.TRUE;
		project.getFile("index.php").delete(true, null); //$NON-NLS-1$
		// The question names the remote path of the file.
		assertTrue(ANSWERS.asked.contains(index.toString()), ANSWERS.asked.toString());
		TestServers.waitUntil("the approved deletion", () -> !TestServers.file(host, index).exists()); //$NON-NLS-1$
		// the transfers run one after the other: a deletion of the refused file would have happened by now
		assertTrue(TestServers.file(host, a).exists(), "refused deletion done"); //$NON-NLS-1$
		assertEquals(List.of(), ANSWERS.failures);
	}
}
