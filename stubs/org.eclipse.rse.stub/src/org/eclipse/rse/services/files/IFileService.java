/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.services.files;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rse.services.clientserver.messages.SystemMessageException;

/**
 * Remote file operations. Remote paths are absolute, '/'-separated; a parent "" is the root. A service that is not
 * connected connects first through its connector service.
 */
public interface IFileService {

	int FILE_TYPE_FILES_AND_FOLDERS = 0;
	int FILE_TYPE_FILES = 1;
	int FILE_TYPE_FOLDERS = 2;

	/** Never null; exists() is false when the element is missing. */
	IHostFile getFile(String remoteParent, String name, IProgressMonitor monitor) throws SystemMessageException;

	IHostFile[] list(String remoteParent, String fileFilter, int fileType, IProgressMonitor monitor)
			throws SystemMessageException;

	boolean download(String remoteParent, String remoteFile, File localFile, boolean isBinary, String hostEncoding,
			IProgressMonitor monitor) throws SystemMessageException;

	boolean upload(File localFile, String remoteParent, String remoteFile, boolean isBinary, String srcEncoding,
			String hostEncoding, IProgressMonitor monitor) throws SystemMessageException;

	IHostFile createFolder(String remoteParent, String folderName, IProgressMonitor monitor)
			throws SystemMessageException;

	/** Deletes a file, or a folder with its contents. */
	boolean delete(String remoteParent, String fileName, IProgressMonitor monitor) throws SystemMessageException;
}
