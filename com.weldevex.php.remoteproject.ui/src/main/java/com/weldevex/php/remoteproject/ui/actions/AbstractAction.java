/*
 * Turns a workbench selection into a map from each project to the full paths of the selected
 * resources in it, for subclasses to read. extractSelectionArray keeps the raw selection only if
 * every element passes Utils.checkEnableAction. getSelectedProjects then runs computeSelection,
 * which adapts each kept element to a resource and fills the map. getSelectionsPath reads one
 * project's paths, and clear empties the map. setEnabled applies the same per-element check to the
 * evaluation context's default variable.
 */
package com.weldevex.php.remoteproject.ui.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractAction extends AbstractHandler {
	
	/**
	 * Result for callers to read after the action runs; UploadAction stores the wizard dialog's
	 * return code here.
	 */
	protected int returnCode;

	public int getReturnCode() {
		return returnCode;
	}

	/**
	 * A Hashtable rejects null keys, so adding a resource whose getProject() is null throws
	 * NullPointerException.
	 */
	private Map<IProject, List<IPath>> selectedScriptFoldersResources = new Hashtable<IProject, List<IPath>>();
	private Shell shell = null;
	protected IProgressMonitor monitor;
	/**
	 * Null when nothing has been extracted yet, when the selection was not structured, or when any
	 * selected element failed the enable check.
	 */
	private Object[] array;
	
	private void setSelectionArray(Object[] tmpArray) {
		this.array = tmpArray;
	}
	
	private Object[] getSelectionArray() {
		return this.array;
	}
	
	public AbstractAction(Shell shell) {
		super();
		this.shell = shell;
	}
	
	public AbstractAction(Shell shell, IProgressMonitor monitor) {
		super();
		this.shell = shell;
		this.monitor = monitor;
	}

	protected void clear() {
		selectedScriptFoldersResources.clear();
	}

	/**
	 * Returns an empty array for a null project or a project with no recorded paths, so callers
	 * need not check for null.
	 */
	protected IPath[] getSelectionsPath(IProject proj) {
		List<IPath> list = selectedScriptFoldersResources.get(proj);
		if (proj!=null && list != null)
			return list.toArray(new IPath[list.size()]);
		else
			return new Path[0];
	}

	/**
	 * The map is not cleared here, so a second call without clear() appends the same paths again.
	 * Projects come out in Hashtable order, not selection order.
	 */
	protected IProject[] getSelectedProjects() {
		computeSelection();
		IProject[] result = new IProject[selectedScriptFoldersResources.keySet().size()];
		int i = 0;
		for (IProject p : selectedScriptFoldersResources.keySet()) {
			result[i] = p;
			i++;
		}
		return result;
	}
	
	/**
	 * Falls back to the active workbench window's shell when none was passed to the constructor.
	 */
	protected Shell getShell() {
		if (this.shell == null)
			return PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getShell();
		else
			return this.shell;
	}
	
	public void dispose() {
	}

	public abstract void run(IAction action);

	/**
	 * Creates the project's list on first use; duplicate paths are kept.
	 */
	public void addResource(IProject project, IResource f) {
		List<IPath> paths = selectedScriptFoldersResources.get(project);
		if (paths != null) {
			paths.add(f.getFullPath());
		} else {
			paths = new ArrayList<IPath>();
			paths.add(f.getFullPath());
			selectedScriptFoldersResources.put(project, paths);
		}
	}

	public void addResource(IProject project) {
		List<IPath> paths = selectedScriptFoldersResources.get(project);
		if (paths != null) {
			paths.add(project.getFullPath());
		} else {
			paths = new ArrayList<IPath>();
			paths.add(project.getFullPath());
			selectedScriptFoldersResources.put(project, paths);
		}
	}
	
	/**
	 * Clears the map first, and one element failing the check discards the whole selection,
	 * leaving computeSelection with nothing to add.
	 */
	public void extractSelectionArray(ISelection selection) {
		clear();
		
		Object[] tmpArray = null;

		if (selection instanceof StructuredSelection) {
			StructuredSelection structSelection = (StructuredSelection) selection;
			tmpArray = structSelection.toArray();
		} else if (selection instanceof TreeSelection) {
			TreeSelection treeSelection = (TreeSelection) selection;
			tmpArray = treeSelection.toArray();
		}

		if (tmpArray != null) {
			for (Object o : tmpArray) {
				if (!Utils.checkEnableAction(o)) {
					setSelectionArray(null);
					return;
				}
			}
		}

		setSelectionArray(tmpArray);
	}
	
	protected void computeSelection() {
		Object[] array = getSelectionArray();
		if (array != null) {
			for (Object o : array) {
				handelObject(o);
			}
		} else
			return;
	}
	
	/**
	 * Elements that adapt to no resource are skipped. A project is recorded under itself with its
	 * own full path, and any other resource under its owning project.
	 */
	private void handelObject(Object o) {
		if (!(o instanceof IResource)) {
			o = AdapterManager.getDefault().getAdapter(o, IResource.class);
		}
		if (o instanceof IProject) {
			addResource((IProject)o);
		} else if (o instanceof IResource) {
			IResource f = (IResource) o;
			addResource(f.getProject(), f);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.commands.AbstractHandler#setEnabled(java.lang.Object)
	 */
	public void setEnabled(Object evaluationContext) {
		// Stays enabled when the context is not an EvaluationContext, its default variable is not
		// a Collection, or the collection is empty.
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
