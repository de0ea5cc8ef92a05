/*
 * Connects to an RSE host and moves files between a workspace project and a folder on that host.
 * Upload walks a given list of resources, creates missing parent folders first and stops at the
 * first failure by throwing. Download walks the selected nodes of a ResourceModel, lists folders
 * that are not yet expanded, records each failure in a MultiStatus and carries on. Delete removes
 * a remote file or folder tree. Every transfer calls connect first, and the host must be set for
 * that to succeed.
 */
package com.weldevex.php.remoteproject.internal.core.connection;

import com.weldevex.php.remoteproject.core.Activator;
import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.core.connection.ConnectionException;
import com.weldevex.php.remoteproject.core.connection.IRemoteConnectionProfile;
import com.weldevex.php.remoteproject.core.exceptions.RemoteProjectException;
import com.weldevex.php.remoteproject.core.resource.filter.IResourceNodeVisitor;
import com.weldevex.php.remoteproject.internal.core.MessageDelegator;
import com.weldevex.php.remoteproject.internal.core.Messages;
import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceModel;
import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceNode;
import com.weldevex.php.remoteproject.internal.core.resource.model.ResourceModel;
import com.weldevex.php.remoteproject.internal.core.resource.transfer.StopWatch;
import com.weldevex.php.remoteproject.internal.core.utils.MessageColorEnum;
import com.weldevex.php.remoteproject.internal.core.utils.RSEUtil;

import java.io.File;
import java.net.ConnectException;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.services.clientserver.messages.SystemMessageException;
import org.eclipse.rse.services.files.IFileService;
import org.eclipse.rse.services.files.IHostFile;

/**
 * A host and a target folder below its initial directory, with the transfers
 * to and from there. Every transfer writes a console line through
 * {@link MessageDelegator}: green when it succeeded, red when it failed.
 */
public class RemoteConnectionProfile implements IRemoteConnectionProfile {

	/**
	 * Null until setHost is called; connect then throws.
	 */
	private IHost host;
	/**
	 * The root default maps project paths directly below the host's initial directory.
	 */
	private IPath targetPath = Path.ROOT;

	@Override
	public IHost getHost() {
		return host;
	}

	public void setHost(IHost host) {
		this.host = host;
	}

	@Override
	public IPath getTargetPath() {
		return targetPath;
	}

	public void setTargetPath(IPath targetPath) {
		this.targetPath = targetPath;
	}

	/**
	 * @return the absolute remote path of a project relative path: initial
	 *         directory, target folder, path
	 */
	public IPath getRemotePath(IPath projectRelativePath) {
		// Example: initial directory "home/u" becomes /home/u, target folder "www" and resource
		// path "src/a.php" give /home/u/www/src/a.php.
		return new Path(RSEUtil.getInitialDirectory(host)).makeAbsolute().append(targetPath)
				.append(projectRelativePath);
	}

	@Override
	public void connect(IProgressMonitor monitor) throws ConnectionException {
		if (host == null) {
			throw new ConnectionException(Messages.RemoteConnectionProfile_NoHost);
		}
		try {
			// A ConnectException is rethrown as ConnectionException with the same message.
			RSEUtil.connectToHost(host, false);
		} catch (ConnectException e) {
			throw new ConnectionException(e.getMessage(), e);
		}
	}

	/**
	 * @param path
	 *            a folder relative to the host's initial directory
	 * @return <code>true</code> if the folder exists on the host
	 */
	public boolean targetPathExist(IProgressMonitor monitor, IPath path)
			throws SystemMessageException, ConnectionException {
		connect(monitor);
		IPath remote = new Path(RSEUtil.getInitialDirectory(host)).makeAbsolute().append(path);
		// Only the remote root (initial directory "/" and an empty path) has no segments. It
		// counts as existing without asking the host.
		if (remote.segmentCount() == 0) {
			return true;
		}
		IHostFile file = RSEUtil.getFileService(host).getFile(remote.removeLastSegments(1).toString(),
				remote.lastSegment(), monitor);
		// A plain file with the folder's name gives false.
		return file.exists() && file.isDirectory();
	}

	@Override
	public void upload(IRemoteProject project, IResource[] resources, IProgressMonitor monitor)
			throws RemoteProjectException {
		connectForTransfer(monitor);
		IFileService fileService = RSEUtil.getFileService(host);
		// Shared by all resources of this call, so each remote folder is checked or created at
		// most once per upload.
		Set<IPath> knownFolders = new HashSet<IPath>();
		for (IResource resource : resources) {
			// A cancel returns without error. Resources already sent stay on the host.
			if (monitor.isCanceled()) {
				return;
			}
			IPath remote = getRemotePath(resource.getProjectRelativePath());
			monitor.subTask(remote.toString());
			StopWatch watch = new StopWatch();
			try {
				boolean uploaded = true;
				// A file needs its parent folder to exist, while a folder resource is created
				// itself. uploaded stays true for folders.
				if (resource.getType() == IResource.FILE) {
					ensureFolder(fileService, remote.removeLastSegments(1), knownFolders, monitor);
					uploaded = fileService.upload(resource.getLocation().toFile(),
							remote.removeLastSegments(1).toString(), remote.lastSegment(), true, null, null, monitor);
				} else {
					ensureFolder(fileService, remote, knownFolders, monitor);
				}
				// A false result from the service aborts the call just as an exception does.
				if (!uploaded) {
					throw uploadFailed(resource, remote, null);
				}
			} catch (SystemMessageException e) {
				// The first failure ends the whole call, and the remaining resources are not
				// tried.
				throw uploadFailed(resource, remote, e);
			}
			// The stopwatch started before the folder check, so the time shown includes creating
			// folders.
			MessageDelegator.writeConsoleLine(MessageColorEnum.GREEN, NLS.bind(Messages.RemoteConnectionProfile_Uploaded,
					new Object[] { resource.getLocation(), remote, Long.valueOf(watch.getElapsed()) }));
			// One unit per resource, so the caller should size the monitor to resources.length.
			monitor.worked(1);
		}
	}

	/**
	 * Writes the red console line and returns the exception for the caller to throw. A null cause
	 * gives an empty reason.
	 */
	private static RemoteProjectException uploadFailed(IResource resource, IPath remote, Exception e) {
		String message = NLS.bind(Messages.RemoteConnectionProfile_UploadFailed,
				new Object[] { resource.getLocation(), remote, e != null ? e.getMessage() : "" }); //$NON-NLS-1$
		MessageDelegator.writeConsoleLine(MessageColorEnum.RED, message);
		return new RemoteProjectException(message, e);
	}

	private static void ensureFolder(IFileService fileService, IPath folder, Set<IPath> knownFolders,
			IProgressMonitor monitor) throws SystemMessageException {
		// add returning false means the folder was handled earlier in this call. Folders are
		// recorded even when they already exist.
		if (folder.segmentCount() == 0 || !knownFolders.add(folder)) {
			return;
		}
		IPath parent = folder.removeLastSegments(1);
		// Example: for /home/u/www/src with www missing, the recursion creates www under /home/u
		// first and then src, so parents always come before their children.
		if (!fileService.getFile(parent.toString(), folder.lastSegment(), monitor).exists()) {
			ensureFolder(fileService, parent, knownFolders, monitor);
			fileService.createFolder(parent.toString(), folder.lastSegment(), monitor);
		}
	}

	/**
	 * Deletes a file or folder (with its content) of the project from the
	 * host; nothing happens if it is not there.
	 */
	public void delete(IPath projectRelativePath, IProgressMonitor monitor) throws RemoteProjectException {
		connectForTransfer(monitor);
		IPath remote = getRemotePath(projectRelativePath);
		StopWatch watch = new StopWatch();
		try {
			// A missing target returns quietly, and the green line below is still written.
			deleteRemote(RSEUtil.getFileService(host), remote, monitor);
		} catch (SystemMessageException e) {
			String message = NLS.bind(Messages.RemoteConnectionProfile_DeleteFailed, remote, e.getMessage());
			MessageDelegator.writeConsoleLine(MessageColorEnum.RED, message);
			throw new RemoteProjectException(message, e);
		}
		MessageDelegator.writeConsoleLine(MessageColorEnum.GREEN,
				NLS.bind(Messages.RemoteConnectionProfile_Deleted, remote, Long.valueOf(watch.getElapsed())));
	}

	private static void deleteRemote(IFileService fileService, IPath remote, IProgressMonitor monitor)
			throws SystemMessageException {
		String parent = remote.removeLastSegments(1).toString();
		IHostFile file = fileService.getFile(parent, remote.lastSegment(), monitor);
		if (!file.exists()) {
			return;
		}
		// Children are deleted depth-first, so a folder is empty by the time it is deleted itself.
		if (file.isDirectory()) {
			for (IHostFile child : fileService.list(remote.toString(), "*", //$NON-NLS-1$
					IFileService.FILE_TYPE_FILES_AND_FOLDERS, monitor)) {
				deleteRemote(fileService, remote.append(child.getName()), monitor);
			}
		}
		fileService.delete(parent, remote.lastSegment(), monitor);
	}

	private void connectForTransfer(IProgressMonitor monitor) throws RemoteProjectException {
		try {
			connect(monitor);
		} catch (ConnectionException e) {
			// The connection error is shown in red before it is rethrown, so every transfer
			// reports a failed connect the same way.
			MessageDelegator.writeConsoleLine(MessageColorEnum.RED, e.getMessage());
			throw new RemoteProjectException(e.getMessage(), e);
		}
	}

	@Override
	public IStatus download(IRemoteProject project, IResourceModel model, IResourceNodeVisitor visitor,
			IProgressMonitor monitor) {
		IProject workspaceProject = project.getProject();
		IResourceNode root = model.getRoot();
		// Lets the visitor see the already listed tree before anything is transferred.
		if (visitor != null) {
			root.accept(visitor);
		}
		MultiStatus result = new MultiStatus(Activator.PLUGIN_ID, 0, Messages.RemoteConnectionProfile_DownloadErrors,
				null);
		// The cast requires the model to be a ResourceModel. Any other IResourceModel throws
		// ClassCastException here.
		boolean completed = download((ResourceModel) model, root, visitor, workspaceProject.getLocation(), result,
				monitor);
		try {
			// The refresh runs even after a cancel or errors, so files already written show up in
			// the workspace. A failed refresh is added to the result.
			workspaceProject.refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException e) {
			result.add(e.getStatus());
		}
		// A cancel returns CANCEL_STATUS in place of the collected errors, which are then neither
		// returned nor logged.
		if (!completed) {
			return Status.CANCEL_STATUS;
		}
		if (!result.isOK()) {
			Activator.log(result);
		}
		return result;
	}

	/**
	 * @return <code>false</code> if the monitor was cancelled
	 */
	private boolean download(ResourceModel model, IResourceNode node, IResourceNodeVisitor visitor,
			IPath projectLocation, MultiStatus result, IProgressMonitor monitor) {
		// Checked once per node. A false result unwinds the whole recursion.
		if (monitor.isCanceled()) {
			return false;
		}
		// An unselected or excluded folder is skipped together with all of its subtree.
		if (!node.isSelected() || node.isExcluded()) {
			return true;
		}
		IPath remote = model.getRemotePath(node);
		// Node paths are relative to the remote upload folder, so that folder's content lands at
		// the project root.
		File local = projectLocation.append(node.getPath()).toFile();
		if (node.isDirectory()) {
			if (!node.isExpanded()) {
				try {
					// New children take this folder's selection. If listing fails, the failure is
					// recorded and the folder is skipped, while its siblings still download.
					model.listChildren(node, monitor, true);
				} catch (SystemMessageException e) {
					downloadFailed(result, remote, e.getMessage(), e);
					return true;
				}
				if (visitor != null) {
					node.accept(visitor);
				}
			}
			// Creates the local folder even when it is empty on the host.
			local.mkdirs();
			for (IResourceNode child : node.getChildren()) {
				if (!download(model, child, visitor, projectLocation, result, monitor)) {
					return false;
				}
			}
			return true;
		}
		monitor.subTask(remote.toString());
		StopWatch watch = new StopWatch();
		local.getParentFile().mkdirs();
		try {
			// A false result without an exception is recorded with an empty reason, and the walk
			// goes on.
			if (!model.getFileService().download(remote.removeLastSegments(1).toString(), remote.lastSegment(), local,
					true, null, monitor)) {
				downloadFailed(result, remote, "", null); //$NON-NLS-1$
				return true;
			}
		} catch (SystemMessageException e) {
			downloadFailed(result, remote, e.getMessage(), e);
			return true;
		}
		MessageDelegator.writeConsoleLine(MessageColorEnum.GREEN, NLS.bind(Messages.RemoteConnectionProfile_Downloaded,
				new Object[] { remote, local, Long.valueOf(watch.getElapsed()) }));
		return true;
	}

	/**
	 * Uses the same message for the red console line and for the ERROR status.
	 */
	private static void downloadFailed(MultiStatus result, IPath remote, String reason, Throwable e) {
		String message = NLS.bind(Messages.RemoteConnectionProfile_DownloadFailed, remote, reason);
		MessageDelegator.writeConsoleLine(MessageColorEnum.RED, message);
		result.add(new Status(IStatus.ERROR, Activator.PLUGIN_ID, message, e));
	}
}
