/*
 * Wizard that edits the inclusion and exclusion patterns of one list element. On finish it copies
 * the patterns from its single page into the element. When the element has a project, it also
 * stores the patterns in that project's preferences and flushes the preference node so they are
 * written out.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard.filter;

import com.weldevex.php.remoteproject.core.Activator;
import com.weldevex.php.remoteproject.internal.core.utils.ProjectHelper;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.IPath;
import org.osgi.service.prefs.BackingStoreException;

public class EditFilterWizard extends ListElementWizardBase {

	private SetFilterWizardPage fFilterPage;

	public EditFilterWizard(IListElement newEntry) {
		super(newEntry, Messages.EditFilterWizard_Title, null);
	}

	@Override
	public void addPages() {
		super.addPages();
		fFilterPage = new SetFilterWizardPage(getEntryToEdit());
		addPage(fFilterPage);
	}

	@Override
	public boolean performFinish() {
		final IPath[] inclusionPatterns = fFilterPage.getInclusionPattern();
		final IPath[] exclusionPatterns = fFilterPage.getExclusionPattern();
		final IListElement entryToEdit = getEntryToEdit();
		entryToEdit.setInclusion(inclusionPatterns);
		entryToEdit.setExclusion(exclusionPatterns);
		IProject project = entryToEdit.getProject();
		if (project != null) {
			ProjectHelper.setInclusionPatterns(project, inclusionPatterns);
			ProjectHelper.setExclusionPatterns(project, exclusionPatterns);
			try {
				// flush persists the project-scope node; a BackingStoreException is only logged,
				// and finish still proceeds.
				new ProjectScope(project)
						.getNode(Activator.PLUGIN_ID).flush();
			} catch (BackingStoreException e) {
				Activator.logError(e);
			}
		}
		return super.performFinish();
	}

	@Override
	public IListElement getEntryToEdit() {
		return super.getEntryToEdit();
	}

	@Override
	public void cancel() {
		
	}
}
