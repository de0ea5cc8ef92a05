/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.internal.services.ssh.files;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jsch.internal.core.JSchCorePlugin;
import org.eclipse.rse.internal.connectorservice.ssh.SshConnectorService;
import org.eclipse.rse.services.clientserver.messages.SystemElementNotFoundException;
import org.eclipse.rse.services.clientserver.messages.SystemMessageException;
import org.eclipse.rse.services.files.AbstractFileService;
import org.eclipse.rse.services.files.HostFile;
import org.eclipse.rse.services.files.IHostFile;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

/**
 * File service over SFTP with the JSch of org.eclipse.jsch.core: password login; a host key not seen before is
 * accepted and added to that JSch's known hosts file.
 */
@SuppressWarnings("restriction")
public class SftpFileService extends AbstractFileService {

	private Session session;
	private ChannelSftp channel;

	public SftpFileService(SshConnectorService connectorService) {
		super(connectorService);
	}

	@Override
	public synchronized void connect(String host, int port, String user, String password)
			throws SystemMessageException {
		disconnect();
		JSchCorePlugin plugin = JSchCorePlugin.getPlugin();
		if (plugin.isNeedToLoadKnownHosts()) {
			plugin.loadKnownHosts();
		}
		JSch jsch = plugin.getJSch();
		try {
			// JSch writes a new host key into the known hosts file only when that file exists
			String knownHosts = jsch.getHostKeyRepository().getKnownHostsRepositoryID();
			if (knownHosts != null) {
				new File(knownHosts).getParentFile().mkdirs();
				new File(knownHosts).createNewFile();
			}
			Session newSession = jsch.getSession(user, host, port);
			newSession.setPassword(password);
			// A host key not seen before is taken without asking in this stub, while RSE's own SSH
			// connector asks the user through a yes or no prompt before accepting it.
			newSession.setConfig("StrictHostKeyChecking", "no");
			newSession.connect(plugin.getTimeout() * 1000);
			session = newSession;
			channel = (ChannelSftp) session.openChannel("sftp");
			channel.connect(plugin.getTimeout() * 1000);
		} catch (JSchException | IOException e) {
			disconnect();
			throw new SystemMessageException(e.getMessage(), e);
		}
	}

	@Override
	public synchronized void disconnect() {
		if (channel != null) {
			channel.disconnect();
			channel = null;
		}
		if (session != null) {
			session.disconnect();
			session = null;
		}
	}

	@Override
	public synchronized boolean isConnected() {
		return session != null && session.isConnected() && channel != null && channel.isConnected();
	}

	@Override
	public synchronized IHostFile getFile(String remoteParent, String name, IProgressMonitor monitor)
			throws SystemMessageException {
		connectIfNeeded(monitor);
		String path = concat(remoteParent, name);
		try {
			return hostFile(path, channel.stat(path));
		} catch (SftpException e) {
			if (e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
				return hostFile(path, false, false, 0, 0);
			}
			throw error(path, e);
		}
	}

	@Override
	public synchronized IHostFile[] list(String remoteParent, String fileFilter, int fileType,
			IProgressMonitor monitor) throws SystemMessageException {
		connectIfNeeded(monitor);
		String folder = concat(remoteParent, "");
		try {
			List<IHostFile> result = new ArrayList<>();
			for (Object element : channel.ls(folder)) {
				ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry) element;
				String name = entry.getFilename();
				SftpATTRS attrs = entry.getAttrs();
				if (attrs.isLink()) {
					attrs = linkTarget(concat(folder, name), attrs);
				}
				if (!".".equals(name) && !"..".equals(name) && accept(name, attrs.isDir(), fileFilter, fileType)) {
					result.add(hostFile(concat(folder, name), attrs));
				}
			}
			return result.toArray(new IHostFile[result.size()]);
		} catch (SftpException e) {
			throw error(folder, e);
		}
	}

	@Override
	public synchronized boolean download(String remoteParent, String remoteFile, File localFile, boolean isBinary,
			String hostEncoding, IProgressMonitor monitor) throws SystemMessageException {
		connectIfNeeded(monitor);
		String path = concat(remoteParent, remoteFile);
		try {
			channel.stat(path);
			localFile.getParentFile().mkdirs();
			// In this stub, isBinary and hostEncoding are ignored, the bytes are copied unchanged
			// and no progress is reported. RSE's own SFTP service converts text files between the
			// host and local encodings and stops the transfer when the monitor is cancelled.
			channel.get(path, localFile.getAbsolutePath());
			return true;
		} catch (SftpException e) {
			throw error(path, e);
		}
	}

	@Override
	public synchronized boolean upload(File localFile, String remoteParent, String remoteFile, boolean isBinary,
			String srcEncoding, String hostEncoding, IProgressMonitor monitor) throws SystemMessageException {
		connectIfNeeded(monitor);
		String path = concat(remoteParent, remoteFile);
		try {
			channel.put(localFile.getAbsolutePath(), path);
			return true;
		} catch (SftpException e) {
			throw error(path, e);
		}
	}

	@Override
	public synchronized IHostFile createFolder(String remoteParent, String folderName, IProgressMonitor monitor)
			throws SystemMessageException {
		connectIfNeeded(monitor);
		String path = concat(remoteParent, folderName);
		try {
			channel.mkdir(path);
			return hostFile(path, channel.stat(path));
		} catch (SftpException e) {
			throw error(path, e);
		}
	}

	@Override
	public synchronized boolean delete(String remoteParent, String fileName, IProgressMonitor monitor)
			throws SystemMessageException {
		connectIfNeeded(monitor);
		String path = concat(remoteParent, fileName);
		try {
			if (channel.lstat(path).isDir()) {
				for (IHostFile child : list(path, "*", FILE_TYPE_FILES_AND_FOLDERS, monitor)) {
					delete(path, child.getName(), monitor);
				}
				channel.rmdir(path);
			} else {
				channel.rm(path);
			}
			return true;
		} catch (SftpException e) {
			throw error(path, e);
		}
	}

	/** A link's target's attributes, or the link's own when the target cannot be read. */
	private SftpATTRS linkTarget(String path, SftpATTRS link) {
		try {
			return channel.stat(path);
		} catch (SftpException e) {
			return link;
		}
	}

	private static HostFile hostFile(String path, SftpATTRS attrs) {
		return hostFile(path, true, attrs.isDir(), attrs.getSize(), (attrs.getMTime() & 0xFFFFFFFFL) * 1000);
	}

	private static SystemMessageException error(String path, SftpException e) {
		String message = path + ": " + e.getMessage();
		return e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE ? new SystemElementNotFoundException(message, e)
				: new SystemMessageException(message, e);
	}
}
