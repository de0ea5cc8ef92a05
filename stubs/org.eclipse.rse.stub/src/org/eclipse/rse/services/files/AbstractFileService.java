/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.services.files;

import java.nio.file.FileSystems;
import java.nio.file.Path;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rse.core.subsystems.AuthenticatingConnectorService;
import org.eclipse.rse.services.clientserver.messages.SystemMessageException;

/** What the FTP and SFTP services share: the session their connector service opens, and path helpers. */
public abstract class AbstractFileService implements IFileService {

	protected final AuthenticatingConnectorService connectorService;

	protected AbstractFileService(AuthenticatingConnectorService connectorService) {
		this.connectorService = connectorService;
	}

	/** Opens the session and logs in (called by the connector service). */
	public abstract void connect(String host, int port, String user, String password) throws SystemMessageException;

	public abstract void disconnect();

	public abstract boolean isConnected();

	protected void connectIfNeeded(IProgressMonitor monitor) throws SystemMessageException {
		if (isConnected()) {
			return;
		}
		try {
			connectorService.connect(monitor);
		} catch (SystemMessageException e) {
			throw e;
		} catch (Exception e) {
			throw new SystemMessageException(e.getMessage(), e);
		}
	}

	/** The absolute path of name in parent; "" as parent is the root, "" as name the parent itself. */
	protected static String concat(String parent, String name) {
		String folder = parent == null || parent.isEmpty() ? "/" : parent;
		if (name == null || name.isEmpty()) {
			return folder;
		}
		return folder.endsWith("/") ? folder + name : folder + '/' + name;
	}

	/** The element at path, split into parent and name; the root is ("/", ""). */
	protected static HostFile hostFile(String path, boolean exists, boolean directory, long size, long modified) {
		String trimmed = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		int slash = trimmed.lastIndexOf('/');
		String parent = slash <= 0 ? "/" : trimmed.substring(0, slash);
		return new HostFile(parent, trimmed.substring(slash + 1), exists, directory, size, modified);
	}

	protected static boolean accept(String name, boolean directory, String fileFilter, int fileType) {
		if (fileType == FILE_TYPE_FILES && directory || fileType == FILE_TYPE_FOLDERS && !directory) {
			return false;
		}
		return fileFilter == null || fileFilter.equals("*")
				|| FileSystems.getDefault().getPathMatcher("glob:" + fileFilter).matches(Path.of(name));
	}
}
