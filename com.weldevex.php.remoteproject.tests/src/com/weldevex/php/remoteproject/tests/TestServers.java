package com.weldevex.php.remoteproject.tests;

import static org.junit.jupiter.api.Assertions.fail;

import com.weldevex.php.remoteproject.internal.core.utils.RSEUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.UUID;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.rse.core.IRSESystemType;
import org.eclipse.rse.core.RSECorePlugin;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.subsystems.AuthenticatingConnectorService;
import org.eclipse.rse.services.files.IFileService;
import org.eclipse.rse.services.files.IHostFile;
import org.eclipse.swt.widgets.Display;

/**
 * Shared set-up of the plug-in tests: the test servers of the file named by the system property
 * <code>remoteproject.servers</code>, hosts for them created as the connection pages do, workspace projects, remote
 * files, and waiting with a deadline while the UI events are processed.
 */
public final class TestServers {

	public static final String FTP = IRSESystemType.SYSTEMTYPE_FTP_ONLY_ID;
	public static final String SSH = IRSESystemType.SYSTEMTYPE_SSH_ONLY_ID;
	private static Properties properties;

	private TestServers() {
	}

	/**
	 * The file is loaded once and kept for the life of the JVM; synchronized so that two callers
	 * cannot load it twice. If the system property is unset, new File(null) throws
	 * NullPointerException.
	 */
	public static synchronized String get(String key) {
		if (properties == null) {
			properties = new Properties();
			try (InputStream in = Files.newInputStream(new File(System.getProperty("remoteproject.servers")).toPath())) { //$NON-NLS-1$
				properties.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		// A missing key gives null. In createHost that makes Integer.parseInt throw
		// NumberFormatException.
		return properties.getProperty(key);
	}

	public static String unique(String prefix) {
		// Eight hex digits of a random UUID, e.g. "rp-1a2b3c4d".
		return prefix + '-' + UUID.randomUUID().toString().substring(0, 8);
	}

	/** "ftp" or "ssh", the prefix of the system type's keys in the servers file. */
	private static String prefix(String systemTypeId) {
		// Every system type other than FTP maps to "ssh".
		return FTP.equals(systemTypeId) ? "ftp" : "ssh"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** A committed host of the servers file's test server of the system type. */
	public static IHost createHost(String systemTypeId) throws Exception {
		return createHost(systemTypeId, Integer.parseInt(get(prefix(systemTypeId) + ".port"))); //$NON-NLS-1$
	}

	/** A committed host of the system type on the given port, made as CreateNewRSEHostWizard and FTPPage/SSHPage do. */
	public static IHost createHost(String systemTypeId, int port) throws Exception {
		// The steps follow the connection pages' order. The GUID property set is made before
		// anything else, and commit comes last so that everything set here is persisted.
		IHost host = RSEUtil.createHost(get("host"), RSECorePlugin.getTheCoreRegistry().getSystemTypeById(systemTypeId)); //$NON-NLS-1$
		host.setAliasName(unique("test-" + prefix(systemTypeId))); //$NON-NLS-1$
		RSEUtil.createGUIDPropSet(host);
		// This assumes the first connector service is an AuthenticatingConnectorService; any other
		// type throws ClassCastException.
		AuthenticatingConnectorService service = (AuthenticatingConnectorService) host.getConnectorServices()[0];
		service.setUserId(get("user")); //$NON-NLS-1$
		service.setPort(port);
		service.setPassword(get("user"), get("password"), true, true); //$NON-NLS-1$ //$NON-NLS-2$
		RSEUtil.setInitialDirectory(host, get(prefix(systemTypeId) + ".initialDirectory")); //$NON-NLS-1$
		host.commit();
		return host;
	}

	/** Deletes the host and, when given, its remote folder relative to its initial directory. */
	public static void dispose(IHost host, String remoteFolder) throws Exception {
		if (host == null) {
			return;
		}
		// finally deletes the host even when removing the remote folder fails.
		try {
			if (remoteFolder != null) {
				IPath path = remote(host, remoteFolder);
				if (file(host, path).exists()) {
					// The file service takes the parent path and the name separately, e.g.
					// /home/u/rptest-1a2b3c4d is split into /home/u and rptest-1a2b3c4d.
					RSEUtil.getFileService(host).delete(path.removeLastSegments(1).toString(), path.lastSegment(),
							new NullProgressMonitor());
				}
			}
		} finally {
			RSEUtil.deleteHost(host);
		}
	}

	/** The absolute remote path of a path relative to the host's initial directory. */
	public static IPath remote(IHost host, String relative) {
		// makeAbsolute adds a leading slash, e.g. initial directory "home/u" and "www/index.php"
		// give /home/u/www/index.php.
		return new Path(RSEUtil.getInitialDirectory(host)).makeAbsolute().append(relative);
	}

	public static IHostFile file(IHost host, IPath path) throws Exception {
		return RSEUtil.getFileService(host).getFile(path.removeLastSegments(1).toString(), path.lastSegment(),
				new NullProgressMonitor());
	}

	/** The content of a remote file, or <code>null</code> if there is none. */
	public static String read(IHost host, IPath path) throws Exception {
		// Returning null for a missing file lets a waitUntil condition such as
		// "saved".equals(read(...)) keep polling instead of throwing.
		if (!file(host, path).exists()) {
			return null;
		}
		File local = File.createTempFile("remote", ".txt"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			IFileService service = RSEUtil.getFileService(host);
			// The file is downloaded as binary, and Files.readString decodes it as UTF-8.
			service.download(path.removeLastSegments(1).toString(), path.lastSegment(), local, true, null,
					new NullProgressMonitor());
			return Files.readString(local.toPath());
		} finally {
			// The temporary copy is removed whether or not the download succeeds.
			local.delete();
		}
	}

	/** A new open project with the given files: pairs of project relative path and content. */
	public static IProject createProject(String... pathsAndContents) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(unique("rp")); //$NON-NLS-1$
		project.create(null);
		project.open(null);
		// The index steps by two; an odd count of arguments throws ArrayIndexOutOfBoundsException
		// on the last path.
		for (int i = 0; i < pathsAndContents.length; i += 2) {
			write(project.getFile(pathsAndContents[i]), pathsAndContents[i + 1]);
		}
		return project;
	}

	public static void write(IFile file, String content) throws CoreException {
		// Parent folders are created top down, e.g. lib/sub/deep.php creates lib and then lib/sub.
		for (int i = 1; i < file.getProjectRelativePath().segmentCount(); i++) {
			IFolder folder = file.getProject().getFolder(file.getProjectRelativePath().uptoSegment(i));
			if (!folder.exists()) {
				folder.create(true, true, null);
			}
		}
		ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
		// Writing an existing file replaces its contents, as in the save tests.
		if (file.exists()) {
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
	}

	public static String read(IFile file) throws Exception {
		try (InputStream in = file.getContents()) {
			// The content is read as UTF-8, matching how write encodes it.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Waits up to 20 s for the condition, dispatching the UI events meanwhile when on the UI thread. */
	public static void waitUntil(String what, Condition condition) throws Exception {
		// The condition is tested before the deadline, so a condition that already holds never
		// waits. fail throws, which ends the loop.
		long deadline = System.currentTimeMillis() + 20000;
		Display display = Display.getCurrent();
		while (!condition.holds()) {
			if (System.currentTimeMillis() > deadline) {
				fail("Timed out waiting for " + what); //$NON-NLS-1$
			}
			// Off the UI thread it only sleeps. On the UI thread it sleeps 50 ms only when no
			// event is pending, so queued events are dispatched one after another.
			if (display == null || !display.readAndDispatch()) {
				Thread.sleep(50);
			}
		}
	}
}
