package com.weldevex.php.remoteproject.internal.core.resource.model;

import com.weldevex.php.remoteproject.core.Activator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.rse.services.clientserver.messages.SystemMessageException;
import org.eclipse.rse.services.files.IFileService;
import org.eclipse.rse.services.files.IHostFile;

/**
 * The files and folders of a remote host as a resource model, for choosing
 * what to download. The project's remote folder is the initial directory plus
 * the application (upload) folder; node paths are relative to it. The root is
 * the selected folder below it; children are listed on demand.
 */
public class ResourceModel implements IResourceModel {

	private final IFileService fileService;
	private final IPath base;
	private final ResourceNode root;

	/**
	 * Creates the model and lists the root's children.
	 * 
	 * @param applicationDirectory
	 *            the project's folder, relative to the initial directory
	 * @param selectedFolder
	 *            the folder to show as root, relative to the initial directory
	 *            and inside the application directory
	 */
	public ResourceModel(IFileService fileService, IPath initialDirectory, IPath applicationDirectory,
			IPath selectedFolder, IProgressMonitor monitor) {
		this.fileService = fileService;
		IPath application = applicationDirectory.makeRelative();
		this.base = initialDirectory.makeAbsolute().append(application);
		IPath selected = selectedFolder == null ? application : selectedFolder.makeRelative();
		IPath rootPath = application.isPrefixOf(selected)
				? selected.removeFirstSegments(application.segmentCount()) : Path.EMPTY;
		root = new ResourceNode(null, base.append(rootPath).toString(), rootPath, true);
		appendChildren(root, monitor, true);
	}

	@Override
	public IResourceNode getRoot() {
		return root;
	}

	@Override
	public IResourceNode getNode(IPath fullPath) {
		return root.findNode(fullPath.removeFirstSegments(1));
	}

	@Override
	public void appendChildren(IResourceNode node, IProgressMonitor monitor, boolean inheritSelection) {
		try {
			listChildren(node, monitor, inheritSelection);
		} catch (SystemMessageException e) {
			Activator.logError(e);
		}
	}

	/**
	 * Lists the children of a folder node unless that was done already.
	 * 
	 * @throws SystemMessageException
	 *             if the folder cannot be listed
	 */
	public void listChildren(IResourceNode node, IProgressMonitor monitor, boolean inheritSelection)
			throws SystemMessageException {
		if (!node.isDirectory() || node.isExpanded()) {
			return;
		}
		ResourceNode parent = (ResourceNode) node;
		List<ResourceNode> children = new ArrayList<ResourceNode>();
		for (IHostFile file : fileService.list(getRemotePath(node).toString(), "*", //$NON-NLS-1$
				IFileService.FILE_TYPE_FILES_AND_FOLDERS, monitor)) {
			ResourceNode child = new ResourceNode(parent, file.getName(), node.getPath().append(file.getName()),
					file.isDirectory());
			child.setSelected(inheritSelection && parent.isSelected(), false);
			children.add(child);
		}
		parent.setChildren(children);
	}

	/**
	 * @return the absolute remote path of the node
	 */
	public IPath getRemotePath(IResourceNode node) {
		return base.append(node.getPath());
	}

	public IFileService getFileService() {
		return fileService;
	}
}
