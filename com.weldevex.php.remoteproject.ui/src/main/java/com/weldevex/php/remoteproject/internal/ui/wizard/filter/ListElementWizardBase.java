/*
 * Base for wizards that edit a single list element, built on the DLTK new-element wizard. The
 * constructor applies the optional page image, the DLTK UI dialog settings and the window title.
 * The change lists always report the edited entry as the only modified element, with nothing
 * inserted or removed.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard.filter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.dltk.core.IModelElement;
import org.eclipse.dltk.core.IProjectFragment;
import org.eclipse.dltk.ui.DLTKUIPlugin;
import org.eclipse.dltk.ui.wizards.NewElementWizard;
import org.eclipse.jface.resource.ImageDescriptor;

public abstract class ListElementWizardBase extends NewElementWizard {

	private IProjectFragment fProjectFragment;

	private final IListElement fEntryToEdit;

	private boolean fDoFlushChange;

	public ListElementWizardBase(IListElement newEntry, String titel,
			ImageDescriptor image) {
		if (image != null)
			setDefaultPageImageDescriptor(image);
		setDialogSettings(DLTKUIPlugin.getDefault().getDialogSettings());
		setWindowTitle(titel);

		fEntryToEdit = newEntry;
		fDoFlushChange = true;
	}

	/**
	 * Does nothing here; this base performs no extra work when the page finishes.
	 */
	protected void finishPage(IProgressMonitor monitor)
			throws InterruptedException, CoreException {
	}

	public IModelElement getCreatedElement() {
		return fProjectFragment;
	}

	public void setDoFlushChange(boolean b) {
		fDoFlushChange = b;
	}

	protected IListElement getEntryToEdit() {
		return fEntryToEdit;
	}

	public List getInsertedElements() {
		return new ArrayList();
	}

	public List getRemovedElements() {
		return new ArrayList();
	}

	public List getModifiedElements() {
		// Capacity 1, since only the edited entry is reported.
		ArrayList result = new ArrayList(1);
		result.add(fEntryToEdit);
		return result;
	}

	/**
	 * Each subclass supplies its own cancel handling.
	 */
	public abstract void cancel();
}
