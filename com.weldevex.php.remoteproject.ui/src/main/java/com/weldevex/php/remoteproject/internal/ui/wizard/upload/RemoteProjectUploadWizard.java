/*
 * Wizard that uploads chosen resources of a local project, either to its remote host or into a
 * local upload folder. addPages first fills the shared fragment with the host, upload folder,
 * selection and inclusion patterns, and then creates the filter page that reads them. On finish,
 * getResources walks the checked model and collects the resources. The run then calls the
 * connection profile's upload for a remote-enabled project, or copies the files itself through
 * copyLocalFiles, getPath and handleChange for a local-enabled one. Failures are wrapped in
 * InvocationTargetException and reported through the plug-in's activator.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard.upload;

import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.core.connection.IRemoteConnectionProfile;
import com.weldevex.php.remoteproject.core.exceptions.RemoteProjectException;
import com.weldevex.php.remoteproject.core.utils.PrivilegesUtil;
import com.weldevex.php.remoteproject.internal.core.RemoteProject;
import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceModel;
import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceNode;
import com.weldevex.php.remoteproject.internal.core.resource.model.LocalResourceNode;
import com.weldevex.php.remoteproject.internal.core.utils.ProjectHelper;
import com.weldevex.php.remoteproject.internal.core.utils.RSEUtil;
import com.weldevex.php.remoteproject.internal.ui.Activator;
import com.weldevex.php.remoteproject.internal.ui.wizard.RemoteFilesFilterPageBase;
import com.weldevex.php.remoteproject.internal.ui.wizard.RemoteWizardFragment;
import com.weldevex.php.remoteproject.internal.ui.wizard.filter.IListElement;
import com.weldevex.php.remoteproject.internal.ui.wizard.filter.ListElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rse.core.model.IHost;
import org.zend.sdklib.mapping.IMappingModel;
import org.zend.sdklib.mapping.MappingModelFactory;

/**
 * This is the main Wizard class to do files upload from BL wizard
 * 
 */
public class RemoteProjectUploadWizard extends Wizard {

	private RemoteFilesFilterPageBase remoteFilesFilterPage;

	private IProject selectedProject;
	private IPath[] selectedResources;
	/**
	 * Shared state between this wizard and its page; the page stores the resource model here, and
	 * performFinish reads it back.
	 */
	private RemoteWizardFragment fragment;

	public RemoteProjectUploadWizard(RemoteWizardFragment fragment, IProject selectedProject, IPath[] resources) {
		super();
		this.selectedProject = selectedProject;
		this.selectedResources = resources;
		this.fragment = fragment;
	}

	@Override
	public void addPages() {
		super.addPages();
		// Must run before the page is created, because the page reads the project and the selected
		// resources from the fragment.
		initFragment(fragment);
		remoteFilesFilterPage = new RemoteFilesUploadFilterPage(fragment);
		remoteFilesFilterPage.setTitle(Messages.RemoteProjectUploadWizard_title);
		remoteFilesFilterPage.setDescription(Messages.RemoteProjectUploadWizard_description);
		addPage(remoteFilesFilterPage);
		setWindowTitle(Messages.RemoteProjectUploadWizard_windowTitle0);
		setNeedsProgressMonitor(true);
	}

	private void initFragment(RemoteWizardFragment fragment) {
		// Resolves the project's host, passing the host the fragment already holds.
		IHost host = ProjectHelper.getRemoteHost(selectedProject, fragment.getHost());
		fragment.setHost(host);
		IPath uploadfolderRoot = ProjectHelper.getRemoteUploadFolder(selectedProject);
		fragment.setUploadFolder(uploadfolderRoot);
		Path initialDirectory = new Path(RSEUtil.getInitialDirectory(host));
		fragment.setInitialDirectory(initialDirectory);
		fragment.setSelectedResources(selectedResources);
		fragment.setProject(selectedProject);
		// Carries the project's inclusion and exclusion patterns for the filter page.
		IListElement element = new ListElement();
		element.setProject(selectedProject);
		element.setInclusion(ProjectHelper.getInclusionPatterns(selectedProject));
		element.setExclusion(ProjectHelper.getExclusionPatterns(selectedProject));
		fragment.setListElement(element);
	}

	@Override
	public boolean performFinish() {

		try {
			// Forks to a background thread and lets the user cancel; the dialog shows progress
			// because setNeedsProgressMonitor was set in addPages.
			getContainer().run(true, true, new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException {
					// Three units in all: one after the project is resolved and one after the
					// connection profile is obtained.
					monitor.beginTask(Messages.RemoteProjectUploadWizard_0, 3);
					IProject project = selectedProject;
					IRemoteProject remoteProject;
					try {
						remoteProject = RemoteProject.Factory.getInstance(project);
						monitor.worked(1);
						IResource[] files = getSelectedResources(fragment.getResourceModel());
						// A project that is neither remote- nor local-enabled uploads nothing, yet
						// finish still returns true.
						if (remoteProject.isRemoteEnabled()) {

							IRemoteConnectionProfile rcp = ProjectHelper.getRemoteConnectionProfile(remoteProject);

							monitor.worked(1);
							// The upload restarts the monitor with 100 units for the connection
							// profile to report against.
							monitor.beginTask(Messages.RemoteProjectUploadWizard_1, 100);
							rcp.upload(remoteProject, files, monitor);

						} else if (remoteProject.isLocalEnabled()) {
							copyLocalFiles(files, remoteProject, monitor);
						}
					} catch (RemoteProjectException | CoreException ex) {
						String message = MessageFormat.format(Messages.RemoteProjectUploadWizard_CouldNotUploadResources_Error, project.getName());
						// The formatted message becomes the exception's message, and performFinish
						// shows it together with the original cause.
						throw new InvocationTargetException(ex, message);
					} catch (IOException ex) {
						String message = MessageFormat.format(Messages.RemoteProjectUploadWizard_CouldNotCopyFiles_Error, project.getName());
						throw new InvocationTargetException(ex, message);
					} finally {
						monitor.done();
					}
				}
			});

		} catch (InvocationTargetException e) {
			reportError(e.getMessage(), e.getCause());
			return false;
		} catch (InterruptedException e) {
			// A cancelled run returns false, so the wizard stays open.
			return false;
		}
		return true;
	}

	private void reportError(String detailMessage, Throwable throwable) {
		Activator.logAndShowError(Messages.RemoteProjectUploadWizard_AutomaticUpload_Title,
				Messages.RemoteProjectUploadWizard_ErrorWhileUploadingResources_Title, detailMessage, throwable);
	}

	/**
	 * Copies the given resources into the local upload folder of the project.
	 */
	private void copyLocalFiles(IResource[] files, IRemoteProject remoteProject, IProgressMonitor monitor) throws IOException {
		monitor.beginTask(Messages.RemoteProjectUploadWizard_UploadLocalJobMessage, IProgressMonitor.UNKNOWN);
		try {

			// The mapping model is read from the project's location on disk and decides where each
			// file lands.
			IMappingModel model = MappingModelFactory.createDefaultModel(remoteProject.getProject()
					.getLocation().toFile());

			for (IResource file : files) {
				IPath path = getPath(model, file);
				if (path != null) {
					handleChange(remoteProject, path, file);
				}
			}
		} finally {
			monitor.done();
		}
	}

	/**
	 * Returns the target path of the resource, using the "appdir" mapping when
	 * available and the project relative path otherwise.
	 */
	private IPath getPath(IMappingModel model, IResource file) throws IOException {
		String changedFile = null;
		// Stays null when there is no model or no "appdir" mapping, which selects the
		// project-relative path below.
		IPath path = null;
		if (model != null) {
			changedFile = model.getPackagePath("appdir", file.getProjectRelativePath() //$NON-NLS-1$
					.toString());
			if (changedFile != null) {
				// Drops the leading segment of the mapped path; for example, a mapped
				// "x/lib/a.php" becomes "lib/a.php".
				path = new Path(changedFile).removeFirstSegments(1);
			}
		}
		return path != null ? path : file.getProjectRelativePath();
	}

	/**
	 * Copies a single resource to the given path below the local upload folder,
	 * asking for elevated privileges if the destination cannot be written.
	 */
	private boolean handleChange(IRemoteProject project, IPath path, IResource file) throws IOException {
		// Every target is resolved below the project's local upload folder, for example
		// "lib/a.php" under that folder.
		String destination = project.getLocalUploadFolder().append(path).toOSString();
		File destFile = new File(destination);
		File sourceFile = file.getLocation().toFile();
		if (sourceFile.isDirectory()) {
			// Short-circuit order: an existing directory, then a plain mkdirs, and only if both
			// fail does it ask for privileges on the upload folder and try mkdirs again; no bytes
			// are copied for directories.
			return destFile.isDirectory() || destFile.mkdirs()
					|| PrivilegesUtil.elevate(project.getLocalUploadFolder()) && destFile.mkdirs();
		} else {
			File parentFolder = destFile.getParentFile();
			if (!parentFolder.exists()) {
				parentFolder.mkdirs();
			}
		}

		// The input is opened before the output, so the finally block below has to close it
		// whenever no output stream could be obtained.
		InputStream inStream = new FileInputStream(sourceFile);
		if (!destFile.exists()) {
			destFile.setExecutable(true, false);
			destFile.setReadable(true, false);
			destFile.setWritable(true, false);
			try {
				destFile.createNewFile();
			} catch (IOException e) {
				// not writable: opening the stream below fails and asks for the privileges
			}
		}
		OutputStream outStream = null;
		try {
			try {
				// When the target cannot be opened with FileNotFoundException, privileges are
				// requested on the upload folder and the parent directories are created before a
				// single retry.
				outStream = new FileOutputStream(destFile);
			} catch (IOException e) {
				if (e instanceof FileNotFoundException) {
					if (PrivilegesUtil.elevate(project.getLocalUploadFolder())) {
						destFile.getParentFile().mkdirs();
						outStream = new FileOutputStream(destFile);
					} else {
						throw new IOException("Cannot get required privileges to upload a file."); //$NON-NLS-1$
					}
				}
			}
		} finally {
			try {
				// When an output stream exists, the input is not closed here, because
				// copyInputStream takes over both streams and closes them.
				if (outStream == null && inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
				Activator.logError(e);
			}
		}

		return copyInputStream(inStream, outStream);
	}

	private boolean copyInputStream(InputStream in, OutputStream out) throws IOException {
		// Copies in 4096-byte chunks; for example, a 10000-byte file takes three reads of 4096,
		// 4096 and 1808 bytes.
		byte[] buffer = new byte[4096];
		int len;
		try {
			// Stops when read returns -1 at the end of the stream.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			// Both streams are closed even if a read or write throws; a failure while closing is
			// only logged.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Activator.logError(e);
			}
		}
		return true;
	}

	/**
	 * Collects resources starting at the model's root, in tree order.
	 */
	private IResource[] getSelectedResources(IResourceModel resourceModel) throws CoreException {
		List<IResource> result = new ArrayList<IResource>();
		IResourceNode node = resourceModel.getRoot();
		getResources(node, result);

		return result.toArray(new IResource[result.size()]);
	}

	private void getResources(IResourceNode node, List<IResource> result) throws CoreException {
		// An unselected or excluded node prunes its whole subtree; for example, in a selected
		// "lib" that holds a selected a.php and an unselected b.php, only a.php is added.
		if (node.isSelected() && !node.isExcluded()) {
			if (node.isDirectory()) {
				IResourceNode[] children = node.getChildren();
				// A directory with children is not added itself; only its selected descendants
				// are.
				if (children.length > 0) {
					for (IResourceNode child : children) {
						getResources(child, result);
					}
				} else {
					// explicitly selected empty directory.
					if (!node.isRoot()) {
						// The cast assumes the nodes come from a local model, like the one the
						// upload page builds.
						IResource res = ((LocalResourceNode) node).getResource();
						result.add(res);
					}
				}
			} else {
				// add file
				IResource res = ((LocalResourceNode) node).getResource();
				result.add(res);
			}
		}
	}

}
