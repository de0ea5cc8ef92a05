package com.weldevex.php.remoteproject.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.core.UploadTrigger;
import com.weldevex.php.remoteproject.internal.core.RemoteProject;
import com.weldevex.php.remoteproject.internal.core.utils.RSEUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.rse.core.model.IHost;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A project's upload settings survive a restart-like reload, and its host link survives renaming the host and a new
 * initial directory.
 */
public class RemoteProjectSettingsTest {

	private IProject project;
	private IHost host;

	@AfterEach
	public void tearDown() throws Exception {
		if (project != null) {
			project.delete(true, true, null);
		}
		// No remote folder was made, so only the host is deleted.
		TestServers.dispose(host, null);
	}

	@Test
	public void settingsSurviveReloadAndHostRename() throws Exception {
		host = TestServers.createHost(TestServers.FTP);
		project = TestServers.createProject();
		IRemoteProject settings = RemoteProject.Factory.getInstance(project);
		settings.setUploadEnabled(true);
		settings.setRemoteEnabled(true);
		settings.setRemoteHost(host);
		settings.setRemoteUploadFolder(new Path("www/site")); //$NON-NLS-1$
		settings.setUploadTrigger(UploadTrigger.ON_RUN);
		settings.saveSettings();

		// drop the project's preferences from memory (removing it keeps its files), then import and open it again:
		// what is read back comes from its .settings folder on disk
		project.close(null);
		project.delete(false, true, null);
		project.create(null);
		project.open(null);

		IRemoteProject reloaded = RemoteProject.Factory.getInstance(project);
		assertTrue(reloaded.isUploadEnabled());
		assertTrue(reloaded.isRemoteEnabled());
		// assertSame requires that the stored link resolve to the very host object in the
		// registry, not to an equal copy.
		assertSame(host, reloaded.getRemoteHost());
		assertEquals(new Path("www/site"), reloaded.getRemoteUploadFolder()); //$NON-NLS-1$
		assertEquals(UploadTrigger.ON_RUN, reloaded.getUploadTrigger());
		// The boolean query must agree with the stored ON_RUN trigger.
		assertTrue(reloaded.isOnRunTrigger());

		// A new alias must not break the link, so the project cannot be naming its host by alias.
		host.setAliasName(TestServers.unique("renamed")); //$NON-NLS-1$
		host.commit();
		assertSame(host, RemoteProject.Factory.getInstance(project).getRemoteHost());

		// a new initial directory, set as the FTP and SSH pages set it, keeps the GUID that the project names the host by
		RSEUtil.setInitialDirectory(host, "/srv"); //$NON-NLS-1$
		assertSame(host, RemoteProject.Factory.getInstance(project).getRemoteHost());
		assertEquals("/srv", RSEUtil.getInitialDirectory(host)); //$NON-NLS-1$
	}
}
