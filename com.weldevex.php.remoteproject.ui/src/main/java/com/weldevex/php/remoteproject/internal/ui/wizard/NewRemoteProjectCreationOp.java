/*
 * Extends the generic project-creation operation to turn the new project into a remote project and
 * fill it from the server. createContents takes the host, upload folder, server URL, filters and
 * resource model from the wizard fragment. It stores the remote settings and default server, then
 * downloads matching files through the connection profile. If the download is cancelled,
 * downloaded files are deleted except the project metadata. Otherwise the filter patterns are
 * saved and a workspace job saves the settings and registers the project. postCreation flushes
 * project preferences and refreshes the workspace before the base class runs.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard;

import com.weldevex.php.ide.internal.ui.wizards.IFieldData;
import com.weldevex.php.ide.internal.ui.wizards.IProjectProvider;
import com.weldevex.php.ide.internal.ui.wizards.NewProjectCreationOperation;
import com.weldevex.php.ide.ui.IDEUIActivator;
import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.core.connection.IRemoteConnectionProfile;
import com.weldevex.php.remoteproject.core.events.RemoteProjectEventManager;
import com.weldevex.php.remoteproject.core.resource.filter.IResourceNodeVisitor;
import com.weldevex.php.remoteproject.internal.core.RemoteProject;
import com.weldevex.php.remoteproject.internal.core.utils.ProjectHelper;
import com.weldevex.php.remoteproject.internal.ui.Activator;
import com.weldevex.php.remoteproject.internal.ui.wizard.filter.IListElement;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.prefs.BackingStoreException;

@SuppressWarnings("restriction")
public class NewRemoteProjectCreationOp extends NewProjectCreationOperation {

  /**
   * Supplies every wizard value that createContents reads.
   */
  protected RemoteWizardFragment fragment;

  public NewRemoteProjectCreationOp(RemoteWizardFragment fragment,
      IFieldData data, IProjectProvider projectProvider, Shell shell) {
    super(data, projectProvider, shell);
    this.fragment = fragment;
  }

  @Override
  protected void postCreation(IProgressMonitor monitor, IProject prj)
      throws CoreException {
    try {
      // Writes this plugin's project-scope preferences to disk. A failure is only logged, so
      // project creation continues.
      new ProjectScope(prj).getNode(Activator.PLUGIN_ID).flush();
    } catch (BackingStoreException e) {
      Activator.logError(e);
    }
    // An infinite-depth refresh lets the workspace see files that were written directly to disk,
    // before the base postCreation runs.
    getProjectProvider().getProject().refreshLocal(IResource.DEPTH_INFINITE,
        monitor);
    super.postCreation(monitor, prj);
  }

  @Override
  protected int getWorks() {
    return super.getWorks() + 1;
  }

  protected void createContents(IProgressMonitor monitor) throws CoreException {
    // Three units are declared; this method reports one after configuring the project and one
    // after preparing filters, and the download receives the same monitor.
    monitor.beginTask(Messages.PerfromFinishRunnableWithProgress_0, 3);
    IProject projectHandle = getProjectProvider().getProject();
    // With no project handle, nothing is configured or downloaded.
    if (projectHandle != null) {
      // configure IRemoteProject
      IHost selectedHost = fragment.getHost();
      IRemoteProject remoteProject = RemoteProject.Factory
          .getInstance(projectHandle);
      remoteProject.setUploadEnabled(true);
      remoteProject.setRemoteEnabled(true);
      remoteProject.setRemoteHost(selectedHost);
      remoteProject.setRemoteUploadFolder(fragment.getUploadFolder());
      monitor.worked(1);

      // obtain the connection profile and set the default server
      IRemoteConnectionProfile rcp = ProjectHelper
          .getRemoteConnectionProfile(remoteProject);
      try {
        // A bad server URL becomes a CoreException with the localized message, which aborts
        // creation instead of continuing without a default server.
        ProjectHelper.setDefaultServer(remoteProject.getProject(),
            selectedHost, fragment.getServerURL());
        ProjectHelper.setDefaultBasePath(remoteProject.getProject(), fragment
            .getUploadFolder());
      } catch (MalformedURLException e) {
        throw new CoreException(new Status(IStatus.ERROR, IDEUIActivator.PLUGIN_ID,
            Messages.NewRemoteProjectCreationOp_0,
            e));
      }
      // Download files matching the selected filters
      monitor.subTask(Messages.PerfromFinishRunnableWithProgress_1);

      IResourceNodeVisitor visitor = ProjectHelper.getVisitor(projectHandle);
      IListElement selectedTypes = fragment.getListElement();
      // The visitor is initialized with the wizard's patterns before the download, so the download
      // only handles resources that match the filters.
      visitor.init(selectedTypes.getIncluded(), selectedTypes.getExcluded());
      monitor.worked(1);
      IStatus status = rcp.download(remoteProject, fragment.getResourceModel(),
          visitor, monitor);
      // Only CANCEL triggers cleanup and an early return, which skips saving patterns and
      // settings; any other severity continues.
      if (status.getSeverity() == IStatus.CANCEL) {
        // user wants to cancel the project creation
        removeDownloadedFiles(remoteProject.getProject(), monitor);
        return;
      } 
      ProjectHelper.setInclusionPatterns(projectHandle, selectedTypes.getIncluded());
      ProjectHelper.setExclusionPatterns(projectHandle, selectedTypes.getExcluded());
      asyncSaveSettings(remoteProject, fragment.getServerURL());
    }
  }

  /**
   * @param project
   * @param monitor
   */
  private void removeDownloadedFiles(IProject project, IProgressMonitor monitor) {
    // Deletes every top-level entry except .buildpath, .project and .settings, so the project
    // itself stays valid. listFiles returns null if the location is not a readable directory.
    monitor
        .beginTask(Messages.NewRemoteProjectCreationOp_DeletingFilesMessage, IProgressMonitor.UNKNOWN);
    final File root = new File(project.getLocation().toOSString());
    File[] children = root.listFiles();
    if (children != null) {
      for (File file:children) {
        String name = file.getName();
        if (!".buildpath".equals(name) //$NON-NLS-1$
            && !".project".equals(name) //$NON-NLS-1$
            && !".settings".equals(name)) { //$NON-NLS-1$
        	if (file.isDirectory()) {
        		deleteFile(file, monitor);
        	} else {
        		file.delete();
        	}
        }
      }
    }
	monitor.done();
  }

  /**
   * Depth-first: files and subdirectories go before their parent, because File.delete cannot
   * remove a non-empty directory.
   */
  private void deleteFile(File root, IProgressMonitor monitor) {
    File[] children = root.listFiles();
    if (children != null) {
     for (File file:children)
        if (file.isDirectory()) {
          deleteFile(file, monitor);
        } else { 
          monitor.subTask(file.getName());
          file.delete();
        }
    }
    root.delete();
  }

  private void asyncSaveSettings(final IRemoteProject remoteProject,
      final URL url) {
    // Runs later as a job; the workspace-root scheduling rule keeps it from running at the same
    // time as other workspace changes.
    WorkspaceJob job = new WorkspaceJob(Messages.PerfromFinishRunnableWithProgress_4) {
      public IStatus runInWorkspace(final IProgressMonitor monitor) {
        remoteProject.saveSettings();
        RemoteProjectEventManager.registerProject(remoteProject.getProject());
        return new Status(IStatus.OK, Activator.PLUGIN_ID,
            Messages.PerfromFinishRunnableWithProgress_5);
      }
    };
    job.setRule(ResourcesPlugin.getWorkspace().getRoot());
    job.schedule();
  }
}
