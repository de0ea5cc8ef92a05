/*
 * Runs project creation as one progress task. run takes the project handle from the provider, then
 * calls createProject, configureProject, createContents and postCreation in that order, on one
 * SubMonitor sized by getWorks. The provider gives the location, and the field data gives the PHP
 * server. A CoreException or a cancel ends the sequence at that step, and the later steps are
 * skipped.
 */
package com.weldevex.php.ide.internal.ui.wizards;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.php.internal.core.project.PHPNature;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * Creates a PHP project: creates and opens it at the provider's location, adds
 * the PHP nature, sets its default PHP server, then lets subclasses fill it
 * ({@link #createContents(IProgressMonitor)}) and finish it
 * ({@link #postCreation(IProgressMonitor, IProject)}).
 */
@SuppressWarnings("restriction")
public abstract class NewProjectCreationOperation implements IRunnableWithProgress {
	private final IFieldData data;
	private final IProjectProvider provider;
	/**
	 * Used only for its Display, so that postCreation can reach the UI thread.
	 */
	private final Shell shell;

	public NewProjectCreationOperation(IFieldData data, IProjectProvider provider, Shell shell) {
		this.data = data;
		this.provider = provider;
		this.shell = shell;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		IProject project = provider.getProject();
		// The first three steps take one unit each and postCreation takes the rest: with the
		// default of 4, each step gets 1; a subclass returning 6 gives postCreation 3.
		int works = getWorks();
		SubMonitor sub = SubMonitor.convert(monitor,
				NLS.bind(Messages.NewProjectCreationOperation_Task, project.getName()), works);
		try {
			createProject(project, sub.newChild(1));
			configureProject(project, sub.newChild(1));
			createContents(sub.newChild(1));
			postCreation(sub.newChild(works - 3), project);
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		} catch (OperationCanceledException e) {
			throw new InterruptedException(e.getMessage());
		} finally {
			// The caller may pass a null monitor; when one is given, done is called even after a
			// failure.
			if (monitor != null) {
				monitor.done();
			}
		}
	}

	private void createProject(IProject project, IProgressMonitor monitor) throws CoreException {
		// Two units: one to create the project, one to open it.
		SubMonitor sub = SubMonitor.convert(monitor, 2);
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProjectDescription description = workspace.newProjectDescription(project.getName());
		IPath location = provider.getLocationPath();
		// With no location, or with exactly the workspace root location, the description keeps its
		// default location inside the workspace. AbstractNewProjectCreationPage.getLocationPath
		// returns that root location for workspace projects, so only server document root folders
		// are set explicitly.
		if (location != null && !location.equals(workspace.getRoot().getLocation())) {
			description.setLocation(location);
		}
		project.create(description, sub.newChild(1));
		project.open(sub.newChild(1));
	}

	private void configureProject(IProject project, IProgressMonitor monitor) throws CoreException {
		IProjectDescription description = project.getDescription();
		// The PHP nature is appended after the existing ones, e.g. [a, b] becomes [a, b, PHP]. The
		// description is written back only when it changed.
		if (!description.hasNature(PHPNature.ID)) {
			String[] natures = description.getNatureIds();
			String[] newNatures = new String[natures.length + 1];
			System.arraycopy(natures, 0, newNatures, 0, natures.length);
			newNatures[natures.length] = PHPNature.ID;
			description.setNatureIds(newNatures);
			project.setDescription(description, monitor);
		}
		// A server is set only when the user picked a specific one; otherwise the project gets no
		// explicit server here.
		if (!data.isUseDefaultServer() && data.getServer() != null) {
			ServersManager.setDefaultServer(project, data.getServer());
		}
	}

	/**
	 * Fills the new project; called after it was created, opened and given the
	 * PHP nature and its server.
	 */
	protected abstract void createContents(IProgressMonitor monitor) throws CoreException;

	/** Finishes the creation: shows the new project in the workbench. */
	protected void postCreation(IProgressMonitor monitor, IProject project) throws CoreException {
		Display display = shell.getDisplay();
		// asyncExec runs the reveal later on the UI thread, whatever thread run executes in. The
		// null check covers the case where no workbench window is active.
		display.asyncExec(() -> {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window != null) {
				BasicNewResourceWizard.selectAndReveal(project, window);
			}
		});
	}

	/** @return the number of progress steps of {@link #run(IProgressMonitor)} */
	protected int getWorks() {
		return 4;
	}

	/**
	 * Lets subclasses reach the project name and location, e.g. in createContents, which gets no
	 * project argument.
	 */
	protected IProjectProvider getProjectProvider() {
		return provider;
	}
}
