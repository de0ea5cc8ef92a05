/*
 * Round-trips files between Eclipse projects and the FTP and SSH test servers, and checks that
 * connecting to a closed port fails. Projects made through project() are kept in a list, and the
 * host and folder are kept in fields, so tearDown removes them whether or not the test passes. The
 * upload test sends four files from one project. It then downloads the same remote folder into an
 * empty second project, whose exclusion pattern must keep the two text files out.
 */
package com.weldevex.php.remoteproject.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.core.connection.ConnectionException;
import com.weldevex.php.remoteproject.core.connection.IRemoteConnectionProfile;
import com.weldevex.php.remoteproject.internal.core.RemoteProject;
import com.weldevex.php.remoteproject.internal.core.connection.RemoteConnectionProfile;
import com.weldevex.php.remoteproject.internal.core.resource.model.ResourceModel;
import com.weldevex.php.remoteproject.internal.core.utils.ProjectHelper;
import com.weldevex.php.remoteproject.internal.core.utils.RSEUtil;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.rse.core.model.IHost;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Transfers between projects and the FTP and SFTP test servers, and connecting to a host that is not there. */
public class TransferTest {

	/**
	 * These contents are compared after the round trip; the two PHP files are the ones expected to
	 * come back from the download.
	 */
	private static final String INDEX = "<?php echo 'index'; ?>"; //$NON-NLS-1$
	private static final String DEEP = "<?php echo 'deep'; ?>"; //$NON-NLS-1$

	private final IProgressMonitor monitor = new NullProgressMonitor();
	/**
	 * Every project made by project() is added here so tearDown can delete it together with its
	 * contents.
	 */
	private final List<IProject> projects = new ArrayList<IProject>();
	private IHost host;
	private String folder;

	@AfterEach
	public void tearDown() throws Exception {
		for (IProject project : projects) {
			project.delete(true, true, null);
		}
		TestServers.dispose(host, folder);
	}

	@ParameterizedTest
	@ValueSource(strings = { TestServers.FTP, TestServers.SSH })
	public void uploadsAndDownloadsProjectFiles(String systemType) throws Exception {
		host = TestServers.createHost(systemType);
		folder = TestServers.unique("rptest"); //$NON-NLS-1$
		// Both projects point at the subfolder site of the unique folder, so the upload and the
		// download use the same remote path.
		IPath uploadFolder = new Path(folder).append("site"); //$NON-NLS-1$
		IPath remote = TestServers.remote(host, uploadFolder.toString());
		// Two of the four paths end in .txt and one is two folders deep, so the test covers both
		// the exclusion and nested remote folders.
		String[] files = { "index.php", "readme.txt", "lib/notes.txt", "lib/sub/deep.php" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Arguments alternate path and content: index.php gets INDEX, readme.txt gets readme, and
		// so on.
		IProject source = project(uploadFolder, files[0], INDEX, files[1], "readme", files[2], "notes", files[3], DEEP); //$NON-NLS-1$ //$NON-NLS-2$
		IResource[] resources = new IResource[files.length];
		for (int i = 0; i < files.length; i++) {
			resources[i] = source.getFile(files[i]);
		}

		// upload: each file to the upload folder plus its project path, the missing folders created
		IRemoteProject from = RemoteProject.Factory.getInstance(source);
		ProjectHelper.getRemoteConnectionProfile(from).upload(from, resources, monitor);
		assertEquals(INDEX, TestServers.read(host, remote.append(files[0])));
		assertEquals("notes", TestServers.read(host, remote.append(files[2]))); //$NON-NLS-1$
		assertEquals(DEEP, TestServers.read(host, remote.append(files[3])));

		// download into another project, as the download wizard does, with the text files excluded
		IProject target = project(uploadFolder);
		ProjectHelper.setExclusionPatterns(target, new IPath[] { new Path("**/*.txt") }); //$NON-NLS-1$
		IRemoteProject to = RemoteProject.Factory.getInstance(target);
		IRemoteConnectionProfile profile = ProjectHelper.getRemoteConnectionProfile(to);
		// The profile is connected before the model lists the remote folder through the host's
		// file service.
		profile.connect(monitor);
		ResourceModel model = new ResourceModel(RSEUtil.getFileService(host), new Path(RSEUtil.getInitialDirectory(host)),
				ProjectHelper.getRemoteUploadFolder(target), uploadFolder, monitor);
		// The whole remote tree is marked selected, so only the exclusion pattern can leave files
		// out.
		model.getRoot().setSelected(true, true);
		IStatus status = profile.download(to, model, ProjectHelper.getVisitor(target), monitor);
		assertTrue(status.isOK(), status.toString());
		assertEquals(INDEX, TestServers.read(target.getFile(files[0])));
		assertEquals(DEEP, TestServers.read(target.getFile(files[3])));
		assertFalse(target.getFile(files[1]).exists(), "excluded " + files[1]); //$NON-NLS-1$
		assertFalse(target.getFile(files[2]).exists(), "excluded " + files[2]); //$NON-NLS-1$
	}

	/** A project with the given files whose settings name the host and the upload folder. */
	private IProject project(IPath uploadFolder, String... pathsAndContents) throws Exception {
		IProject project = TestServers.createProject(pathsAndContents);
		projects.add(project);
		IRemoteProject settings = RemoteProject.Factory.getInstance(project);
		settings.setRemoteHost(host);
		settings.setRemoteUploadFolder(uploadFolder);
		settings.saveSettings();
		return project;
	}

	@Test
	public void unreachableHostFailsToConnect() throws Exception {
		int port;
		// Binding port 0 takes a free port on the test host; closing the socket at the end of the
		// block leaves nothing listening there, so a connect to it is refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName(TestServers.get("host")))) { //$NON-NLS-1$
			port = socket.getLocalPort();
		}
		host = TestServers.createHost(TestServers.FTP, port);
		// The direct connect reports the refusal as java.net.ConnectException, while the profile
		// reports it as the plug-in's ConnectionException.
		assertThrows(ConnectException.class, () -> RSEUtil.connectToHost(host, false));
		RemoteConnectionProfile profile = new RemoteConnectionProfile();
		profile.setHost(host);
		assertThrows(ConnectionException.class, () -> profile.connect(monitor));
	}
}
