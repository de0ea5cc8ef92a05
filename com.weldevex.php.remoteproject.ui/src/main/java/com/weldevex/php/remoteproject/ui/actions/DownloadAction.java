/*
 * Downloads the selected workspace resource's counterpart from the project's remote host. execute
 * adapts the first selected element to a resource and calls run. For a file, run connects, checks
 * that the remote entry exists as a file, downloads it synchronously over the local copy,
 * refreshes it, and logs a timed console message. For a project, or a folder found on the server,
 * it fills a RemoteWizardFragment with host, paths and include/exclude patterns. A user job then
 * connects and builds a resource model, and only when that job succeeds does the download wizard
 * open on the UI thread.
 */
package com.weldevex.php.remoteproject.ui.actions;

import com.weldevex.php.remoteproject.internal.core.MessageDelegator;
import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceModel;
import com.weldevex.php.remoteproject.internal.core.resource.model.ResourceModel;
import com.weldevex.php.remoteproject.internal.core.resource.transfer.StopWatch;
import com.weldevex.php.remoteproject.internal.core.utils.MessageColorEnum;
import com.weldevex.php.remoteproject.internal.core.utils.ProjectHelper;
import com.weldevex.php.remoteproject.internal.core.utils.RSEUtil;
import com.weldevex.php.remoteproject.internal.ui.Activator;
import com.weldevex.php.remoteproject.internal.ui.utils.UIUtil;
import com.weldevex.php.remoteproject.internal.ui.wizard.RemoteWizardFragment;
import com.weldevex.php.remoteproject.internal.ui.wizard.download.RemoteProjectDownloadWizard;
import com.weldevex.php.remoteproject.internal.ui.wizard.filter.IListElement;
import com.weldevex.php.remoteproject.internal.ui.wizard.filter.ListElement;

import java.io.File;
import java.net.ConnectException;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Collection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.services.clientserver.messages.SystemElementNotFoundException;
import org.eclipse.rse.services.clientserver.messages.SystemMessageException;
import org.eclipse.rse.services.files.IFileService;
import org.eclipse.rse.services.files.IHostFile;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Action for downloading a resource from the remote host.
 * 
 *
 */
public class DownloadAction extends AbstractHandler {
	/**
	 * Set by execute before run is called; run dereferences it immediately, so it must be
	 * non-null.
	 */
	private IResource resource;
	
	public void run(IAction action) {
		IProject selectedProject = resource.getProject();
		// Non-project resources are checked against the server first. A folder that exists there
		// falls through to the wizard below, and a project goes straight to it.
		if (resource instanceof IProject == false) {
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			IHost host = ProjectHelper.getRemoteHost(selectedProject);
			try {
				RSEUtil.connectToHost(host, false);
			
				IFileService fileService = RSEUtil.getFileService(host);
				// The remote path is the upload folder plus the resource path without its project
				// segment, e.g. /proj/src/a.php with upload folder www/site gives
				// www/site/src/a.php.
				IPath uploadfolderRoot = ProjectHelper.getRemoteUploadFolder(selectedProject);
				//calculate path relative to project:
				//remove first will remove relative path since project is not included in the path ...
				if (!selectedProject.getFullPath().equals(resource.getFullPath()))
					uploadfolderRoot = uploadfolderRoot.append(resource.getFullPath().removeFirstSegments(1));
				
				IPath root = new Path(RSEUtil.getInitialDirectory(host));
				boolean isContainer = true;
				if (resource instanceof IFile)
					isContainer = false;
				
				// Continuing the example with initial directory /home/u, remoteParent is
				// /home/u/www/site/src and remoteFile is a.php.
				String remoteParent = root.append(uploadfolderRoot).removeLastSegments(1).toString();
				String remoteFile = resource.getName();
				File localFile = resource.getLocation().toFile();
				IProgressMonitor monitor = new NullProgressMonitor();
				IHostFile hostFile = fileService.getFile(remoteParent, remoteFile, monitor);
				// Fails when the entry is missing, or when its kind differs from the local
				// resource, such as a remote file where a folder was selected.
				if (!hostFile.exists() || (isContainer && !hostFile.isDirectory()) || (!isContainer && hostFile.isDirectory())) {
					if (isContainer) {
						MessageDialog.openError(shell, Messages.DownloadAction_0, NLS.bind(Messages.DownloadAction_1, new Path ( remoteParent ).append ( remoteFile ).toString()) );
					}
					else 
						MessageDialog.openError(shell, Messages.DownloadAction_2, NLS.bind(Messages.DownloadAction_3, new Path ( remoteParent ).append ( remoteFile ).toString()) );
					return;
				}
				// Only files are downloaded here and return; existing folders continue to the
				// wizard.
				if (!isContainer) {
					// Created before the download so the elapsed time in the console message
					// covers only the transfer and the refresh.
					StopWatch st = new StopWatch();
					
					// The true argument and null encoding follow RSE's download parameters for
					// binary mode and host encoding; the local file is overwritten.
					fileService.download(remoteParent, remoteFile, localFile, true, null, monitor);
					// Depth zero refreshes just this file so the workspace picks up the new
					// content.
					resource.refreshLocal(IResource.DEPTH_ZERO, monitor);
					MessageDelegator.startConsoleSession(MessageColorEnum.GREEN);
					writeMessageToConsole ( formatSuccessMessage(remoteParent, remoteFile, localFile, st.getElapsed()) );
					MessageDelegator.endConsoleSession();
					return;
				}
			} catch (SystemElementNotFoundException e) {
				MessageDialog.openError(shell, e.getLocalizedMessage(), e.getMessage());
				return;
			} catch (SystemMessageException e) {
				MessageDialog.openError(shell, e.getLocalizedMessage(), e.getMessage());
				return;
			} catch (Exception e) {
				MessageDialog.openError(shell, e.getLocalizedMessage(), e.getMessage());
				return;
			}
		}

		// Wizard path, reached for projects and for folders that exist remotely.
		RemoteWizardFragment fragment = new RemoteWizardFragment();
		IHost host = ProjectHelper.getRemoteHost(selectedProject, fragment.getHost());
		fragment.setHost(host);
		// Unlike the file branch, the append is unconditional; for a project,
		// removeFirstSegments(1) leaves an empty path, so the upload folder stays unchanged.
		IPath uploadfolderRoot = ProjectHelper.getRemoteUploadFolder(selectedProject);
		
		//calculate path relative to project:
		//remove first will remove relative path since project is not included in the path ...
		uploadfolderRoot = uploadfolderRoot.append(resource.getFullPath().removeFirstSegments(1));
		fragment.setUploadFolder(uploadfolderRoot);
		
		Path root = new Path(RSEUtil.getInitialDirectory(host));
		fragment.setInitialDirectory(root);
		fragment.setProject(selectedProject);
	    IListElement element = new ListElement();
	    element.setProject(selectedProject);
	    element.setInclusion(ProjectHelper.getInclusionPatterns(selectedProject));
	    element.setExclusion(ProjectHelper.getExclusionPatterns(selectedProject));
	    fragment.setListElement(element);

	    // With no host nothing is scheduled and no message is shown.
	    if (host != null) {
			Job job;
			try {
				// Connecting and building the model run off the UI thread. A connection error is
				// shown through asyncExec because UI calls must run on the display thread, and
				// CANCEL_STATUS keeps the listener from opening the wizard.
				job = new Job(Messages.DownloadAction_DownloadJob) {
					public IStatus run(IProgressMonitor monitor) {
						try {
							monitor.beginTask(Messages.DownloadAction_ConnectingMessage, IProgressMonitor.UNKNOWN);
							try {
								RSEUtil.connectToHost(host, false);
							} catch(ConnectException e) {
								Display.getDefault().asyncExec(new Runnable() {
									
									@Override
									public void run() {
										UIUtil.openErrorMessage(Messages.DownloadAction_ConnectionErrorTitle, 
												MessageFormat.format(Messages.DownloadAction_ConnectionErrorMessage, host.getAliasName()));
									}
								});
								
								return Status.CANCEL_STATUS;
							}
							monitor.done();
						} catch(Exception e) {
							Activator.logError(e);
							return Status.CANCEL_STATUS;
						}
						// Recomputes the initial directory only if the fragment lost it; otherwise
						// the value set before scheduling is reused.
						Path initialDirectory = fragment.getInitialDirectory();
						if (initialDirectory == null) {
							initialDirectory = new Path(RSEUtil.getInitialDirectory(host));
							fragment.setInitialDirectory(initialDirectory);
						}
						IPath initialPath = fragment.getInitialDirectory();
						IPath uploadFolder = ProjectHelper.getRemoteUploadFolder(fragment.getProject());
						//set resource model
						IPath selectedFolder = fragment.getUploadFolder();
						// The model is built with the job's monitor, so its remote listing is done
						// before the wizard opens.
						IResourceModel rm = new ResourceModel(RSEUtil.getFileService(host), initialPath, uploadFolder, selectedFolder, monitor);
						fragment.setResourceModel(rm);
						return Status.OK_STATUS;
					}
				};
				// done() runs on a job thread, so the wizard is opened through asyncExec and only
				// when the result severity is OK.
				job.addJobChangeListener(new JobChangeAdapter() {
					public void done(IJobChangeEvent event) {
						if (event.getResult().getSeverity() == Status.OK) {
							Display.getDefault().asyncExec(new Runnable() {
								public void run() {
									RemoteProjectDownloadWizard wizard = new RemoteProjectDownloadWizard(fragment, selectedProject);
									
									WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
									dialog.setBlockOnOpen(true);
									dialog.open();
								}
							});
						}
					}
				});
				// Marking the job as a user job shows its progress to the user.
				job.setUser(true);
				job.schedule();
			} catch (Exception e) {
				Activator.logError(e);
			}
	    }
	}
	/**
	 * Produces e.g. "Download [/home/u/www/site/src/a.php] to [/ws/proj/src/a.php] download time
	 * [120]".
	 */
	private static String formatSuccessMessage(String remoteParent, String remoteFile, File localFile, long ms) {
		return "Download [" + new Path(remoteParent).append(remoteFile) + "] to ["+ localFile + "] download time [" +ms+ "]";
	}
	/**
	 * Appends the current time to each console line.
	 */
	private static void writeMessageToConsole(String string) {
		Calendar cal = Calendar.getInstance();
		MessageDelegator.writeMessageToConsole(string + " date [" + cal.getTime() + "]");
	}
	/**
	 * Only the first selected element is used, and it must pass the enable check; the handler
	 * always returns null.
	 */
	public Object execute(ExecutionEvent event) {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection instanceof IStructuredSelection && !((IStructuredSelection)selection).isEmpty()) {
			Object element = ((IStructuredSelection) selection).getFirstElement();
			if (Utils.checkEnableAction(element)) {
				element = Platform.getAdapterManager().getAdapter(element,
						IResource.class);
				this.resource = (IResource)element;
				this.run(null);
			}
		}
		return null;
	}
	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.commands.AbstractHandler#setEnabled(java.lang.Object)
	 */
	public void setEnabled(Object evaluationContext) {
		// Same rule as AbstractAction.setEnabled: any element failing Utils.checkEnableAction
		// disables the handler.
		boolean enabled = true;
		// enabled only if all selected resources are uploadable
		if (evaluationContext instanceof EvaluationContext) {
			EvaluationContext ec = (EvaluationContext) evaluationContext;
			Object o = ec.getDefaultVariable();
			if (o instanceof Collection) {
				for (Object o1 : ((Collection<?>) o)) {
					if (!Utils.checkEnableAction(o1)) {
						enabled = false;
						super.setBaseEnabled(enabled);
						return;
					}
				}
			}
		}
		super.setBaseEnabled(enabled);
	}
}
