package com.weldevex.php.remoteproject.core.connection;

import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.core.exceptions.RemoteProjectException;
import com.weldevex.php.remoteproject.core.resource.filter.IResourceNodeVisitor;
import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceModel;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.rse.core.model.IHost;

/**
 * Where the files of a project go on a remote host: the host (connection
 * profile) and the target (upload) folder below the host's initial directory.
 */
public interface IRemoteConnectionProfile {

	IHost getHost();

	IPath getTargetPath();

	/**
	 * Connects to the host unless it is connected.
	 */
	void connect(IProgressMonitor monitor) throws ConnectionException;

	/**
	 * Downloads the selected, not excluded files of a remote model into the
	 * project, each at its path below the target folder; missing folders are
	 * created and the project is refreshed.
	 * 
	 * @param visitor
	 *            marks the nodes that are listed during the download as
	 *            excluded or not; may be <code>null</code>
	 * @return OK, CANCEL if the monitor was cancelled, or an error status
	 *         listing the files that failed
	 */
	IStatus download(IRemoteProject project, IResourceModel model, IResourceNodeVisitor visitor,
			IProgressMonitor monitor);

	/**
	 * Uploads files (and creates folders) of the project, each to the target
	 * folder plus its project relative path; missing remote folders are
	 * created.
	 */
	void upload(IRemoteProject project, IResource[] resources, IProgressMonitor monitor)
			throws RemoteProjectException;
}
