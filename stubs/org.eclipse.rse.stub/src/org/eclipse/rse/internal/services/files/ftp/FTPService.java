/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.internal.services.files.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilters;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rse.core.model.IPropertySet;
import org.eclipse.rse.internal.subsystems.files.ftp.connectorservice.FTPConnectorService;
import org.eclipse.rse.services.clientserver.messages.SystemElementNotFoundException;
import org.eclipse.rse.services.clientserver.messages.SystemMessageException;
import org.eclipse.rse.services.files.AbstractFileService;
import org.eclipse.rse.services.files.HostFile;
import org.eclipse.rse.services.files.IHostFile;

/**
 * File service over Apache commons-net. Passive mode and listing parser come from the host's "FTP Settings"
 * property set; one control connection, so the operations are serialised.
 */
public class FTPService extends AbstractFileService {

	private final FTPClient client = new FTPClient();

	public FTPService(FTPConnectorService connectorService) {
		super(connectorService);
		client.setControlEncoding("UTF-8");
	}

	/** The client exists before the first connection, so that its default timeout can be set. */
	public FTPClient getFTPClient() {
		return client;
	}

	@Override
	public synchronized void connect(String host, int port, String user, String password)
			throws SystemMessageException {
		disconnect();
		IPropertySet settings = connectorService.getPropertySet("FTP Settings");
		String parser = settings == null ? null : settings.getPropertyValue("parser");
		String passive = settings == null ? null : settings.getPropertyValue("passive");
		client.configure(parser == null || "AUTO".equals(parser) ? null : new FTPClientConfig(parser));
		client.setConnectTimeout(client.getDefaultTimeout());
		try {
			client.connect(host, port);
			if (!client.login(user, password)) {
				String reply = client.getReplyString().trim();
				disconnect();
				throw new SystemMessageException(reply);
			}
			client.setFileType(FTP.BINARY_FILE_TYPE);
		} catch (IOException e) {
			throw failed(e);
		}
		if (passive == null || Boolean.parseBoolean(passive)) {
			client.enterLocalPassiveMode();
		} else {
			client.enterLocalActiveMode();
		}
	}

	@Override
	public synchronized void disconnect() {
		try {
			if (client.isConnected()) {
				client.logout();
			}
		} catch (IOException e) {
			// the server has closed the connection already
		}
		try {
			client.disconnect();
		} catch (IOException e) {
			// nothing left to close
		}
	}

	/** Also checks that the server still answers (it drops idle connections). */
	@Override
	public synchronized boolean isConnected() {
		try {
			return client.isConnected() && client.sendNoOp();
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public synchronized IHostFile getFile(String remoteParent, String name, IProgressMonitor monitor)
			throws SystemMessageException {
		HostFile wanted = hostFile(concat(remoteParent, name), false, false, 0, 0);
		if (wanted.getName().isEmpty()) {
			return hostFile("/", true, true, 0, 0);
		}
		try {
			for (IHostFile file : list(wanted.getParentPath(), "*", FILE_TYPE_FILES_AND_FOLDERS, monitor)) {
				if (file.getName().equals(wanted.getName())) {
					return file;
				}
			}
		} catch (SystemElementNotFoundException e) {
			// the parent is missing as well
		}
		return wanted;
	}

	@Override
	public synchronized IHostFile[] list(String remoteParent, String fileFilter, int fileType,
			IProgressMonitor monitor) throws SystemMessageException {
		connectIfNeeded(monitor);
		String folder = concat(remoteParent, "");
		try {
			FTPFile[] files = client.listFiles(folder, FTPFileFilters.NON_NULL);
			if (files.length == 0 && !client.changeWorkingDirectory(folder)) {
				throw new SystemElementNotFoundException(error(folder).getMessage());
			}
			List<IHostFile> result = new ArrayList<>();
			for (FTPFile file : files) {
				String name = file.getName();
				if (!".".equals(name) && !"..".equals(name) && accept(name, file.isDirectory(), fileFilter, fileType)) {
					Calendar time = file.getTimestamp();
					result.add(new HostFile(folder, name, true, file.isDirectory(), file.getSize(),
							time == null ? 0 : time.getTimeInMillis()));
				}
			}
			return result.toArray(new IHostFile[result.size()]);
		} catch (IOException e) {
			throw failed(e);
		}
	}

	@Override
	public synchronized boolean download(String remoteParent, String remoteFile, File localFile, boolean isBinary,
			String hostEncoding, IProgressMonitor monitor) throws SystemMessageException {
		// The monitor only reaches connectIfNeeded here and in upload, so no progress is reported
		// and a cancel does not stop a running transfer in this stub, while RSE's own FTP service
		// reports progress and aborts the transfer on cancel.
		connectIfNeeded(monitor);
		String path = concat(remoteParent, remoteFile);
		try {
			client.setFileType(isBinary ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE);
			InputStream in = client.retrieveFileStream(path);
			if (in == null) {
				SystemMessageException error = error(path);
				throw getFile(remoteParent, remoteFile, monitor).exists() ? error
						: new SystemElementNotFoundException(error.getMessage());
			}
			localFile.getParentFile().mkdirs();
			try (in; OutputStream out = new FileOutputStream(localFile)) {
				in.transferTo(out);
			}
			if (!client.completePendingCommand()) {
				throw error(path);
			}
			return true;
		} catch (IOException e) {
			throw failed(e);
		}
	}

	@Override
	public synchronized boolean upload(File localFile, String remoteParent, String remoteFile, boolean isBinary,
			String srcEncoding, String hostEncoding, IProgressMonitor monitor) throws SystemMessageException {
		connectIfNeeded(monitor);
		String path = concat(remoteParent, remoteFile);
		try (InputStream in = new FileInputStream(localFile)) {
			client.setFileType(isBinary ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE);
			if (!client.storeFile(path, in)) {
				throw error(path);
			}
			return true;
		} catch (IOException e) {
			throw failed(e);
		}
	}

	@Override
	public synchronized IHostFile createFolder(String remoteParent, String folderName, IProgressMonitor monitor)
			throws SystemMessageException {
		connectIfNeeded(monitor);
		String path = concat(remoteParent, folderName);
		try {
			if (!client.makeDirectory(path)) {
				throw error(path);
			}
		} catch (IOException e) {
			throw failed(e);
		}
		return getFile(remoteParent, folderName, monitor);
	}

	@Override
	public synchronized boolean delete(String remoteParent, String fileName, IProgressMonitor monitor)
			throws SystemMessageException {
		IHostFile file = getFile(remoteParent, fileName, monitor);
		String path = file.getAbsolutePath();
		if (!file.exists()) {
			throw new SystemElementNotFoundException(path);
		}
		try {
			if (file.isDirectory()) {
				for (IHostFile child : list(path, "*", FILE_TYPE_FILES_AND_FOLDERS, monitor)) {
					delete(path, child.getName(), monitor);
				}
				if (!client.removeDirectory(path)) {
					throw error(path);
				}
			} else if (!client.deleteFile(path)) {
				throw error(path);
			}
			return true;
		} catch (IOException e) {
			throw failed(e);
		}
	}

	/** The server's reply to the last command, for path. */
	private SystemMessageException error(String path) {
		return new SystemMessageException(path + ": " + client.getReplyString().trim());
	}

	/** A broken connection is dropped, so that the next operation connects again. */
	private SystemMessageException failed(IOException e) {
		disconnect();
		return new SystemMessageException(e.getMessage(), e);
	}
}
