/*
 * Three tests each build a project holding index.php whose saved settings name a fresh host and a
 * random remote folder, then trigger an upload. The first saves over SSH, the second saves to an
 * FTP port where nothing listens, and the third runs the page through the PHP web page launch.
 * Outcomes are awaited with waitUntil by reading the remote file, the console or the upload
 * trigger. Dialog handlers record their text in shown and their exceptions in failures, which the
 * dialog tests expect to stay empty.
 */
package com.weldevex.php.remoteproject.tests;

import static com.weldevex.php.remoteproject.tests.Widgets.button;
import static com.weldevex.php.remoteproject.tests.Widgets.finishWhenTreeFilled;
import static com.weldevex.php.remoteproject.tests.Widgets.labels;
import static com.weldevex.php.remoteproject.tests.Widgets.press;
import static com.weldevex.php.remoteproject.tests.Widgets.when;
import static org.junit.jupiter.api.Assertions.*;

import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.core.UploadTrigger;
import com.weldevex.php.remoteproject.core.events.RemoteProjectEventManager;
import com.weldevex.php.remoteproject.internal.core.RemoteProject;
import com.weldevex.php.remoteproject.ui.console.RemoteProjectResourcesConsole;
import com.weldevex.php.remoteproject.ui.project.Messages;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rse.core.model.IHost;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Upload on save through the running program's listeners, and upload on run through a PHP launch. */
@SuppressWarnings("nls")
public class OnSaveAndOnRunTest {

	private final List<Throwable> failures = new ArrayList<Throwable>();
	private final List<String> shown = new ArrayList<String>();
	private IProject project;
	private IHost host;
	/**
	 * Set by project() and read by tearDown; null means there is no remote folder to delete.
	 */
	private String folder;

	@AfterEach
	public void tearDown() throws Exception {
		if (project != null) {
			project.delete(true, true, null);
		}
		TestServers.dispose(host, folder);
	}

	@Test
	public void savedFileReachesServerWithConsoleLine() throws Exception {
		host = TestServers.createHost(TestServers.SSH);
		project = project(UploadTrigger.ON_SAVE);
		// The file already exists, so write replaces its contents, which is the save that should
		// start the upload.
		TestServers.write(project.getFile("index.php"), "saved");
		IPath remote = TestServers.remote(host, folder).append("index.php");
		// The console must show the absolute remote path, which is the initial directory joined
		// with the folder and the file name.
		TestServers.waitUntil("the saved file on the server and in the console",
				() -> "saved".equals(TestServers.read(host, remote)) && RemoteProjectResourcesConsole.getConsole()
						.getDocument().get().contains(remote.toString()));
	}

	@Test
	public void uploadErrorOffersManualMode() throws Exception {
		int port;
		// Port 0 asks for a free port; closing the socket at the end of the block leaves that port
		// with nothing listening, so connecting to it fails.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName(TestServers.get("host")))) {
			port = socket.getLocalPort();
		}
		host = TestServers.createHost(TestServers.FTP, port);
		project = project(UploadTrigger.ON_SAVE);
		folder = null; // nothing to remove from a server that is not there
		// The handler is registered before the save so the error dialog is answered Yes, which
		// accepts manual mode.
		when(MessageDialog.class, failures, shell -> {
			shown.add(String.join("\n", labels(shell)));
			press(button(shell, IDialogConstants.YES_LABEL));
		});
		TestServers.write(project.getFile("index.php"), "saved");
		TestServers.waitUntil("manual mode", () -> RemoteProject.Factory.getInstance(project)
				.getUploadTrigger() == UploadTrigger.MANUALLY);
		// An empty list shows that the handler ran without throwing.
		assertEquals(List.of(), failures);
		assertTrue(shown.get(0).contains(Messages.RemoteProjectBootstrap_Switch_to_Manual_Mode_Question), shown.toString());
	}

	@Test
	public void runningPhpPageOpensUpload() throws Exception {
		host = TestServers.createHost(TestServers.SSH);
		project = project(UploadTrigger.ON_RUN);
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationWorkingCopy config = manager
				.getLaunchConfigurationType("org.eclipse.php.debug.core.launching.webPageLaunch")
				.newInstance(null, project.getName());
		// file_name takes the workspace path of index.php, such as /<project>/index.php.
		config.setAttribute("file_name", project.getFile("index.php").getFullPath().toString());
		// Running an ON_RUN project is expected to open a wizard; the handler finishes it once its
		// local tree is filled.
		when(WizardDialog.class, failures, shell -> finishWhenTreeFilled(shell, "the local tree"));
		// The launch runs in a job so this thread stays free to poll in waitUntil and, on the UI
		// thread, to dispatch the events the wizard handler needs.
		Job.create("launch", monitor -> {
			config.launch(ILaunchManager.RUN_MODE, monitor);
		}).schedule();
		IPath remote = TestServers.remote(host, folder).append("index.php");
		// The expected content is the one project() wrote.
		TestServers.waitUntil("the uploaded page", () -> "<?php ?>".equals(TestServers.read(host, remote)));
		assertEquals(List.of(), failures);
	}

	/** A project with index.php whose upload settings name the host, saved as the property page saves them. */
	private IProject project(UploadTrigger trigger) throws Exception {
		folder = TestServers.unique("rptest");
		IProject created = TestServers.createProject("index.php", "<?php ?>");
		IRemoteProject settings = RemoteProject.Factory.getInstance(created);
		settings.setUploadEnabled(true);
		settings.setRemoteEnabled(true);
		settings.setRemoteHost(host);
		settings.setRemoteUploadFolder(new Path(folder));
		settings.setUploadTrigger(trigger);
		// The registry is refreshed after the settings are saved and before the test writes or
		// launches.
		settings.saveSettings();
		RemoteProjectEventManager.refreshProjectRegistry();
		return created;
	}
}
