/*
 * Drives creation of a remote PHP project through three pages: a creation page, a download-filter
 * page and a library page, all sharing one RemoteWizardFragment built in the constructor. Leaving
 * the creation page validates its parameters. Moving onto a RemoteFilesDownloadFilterPage clears
 * the stored resource model and reloads the tree, falling back to the creation page on error or
 * cancel. performFinish captures the project name, location and handle for the project provider,
 * refreshes page data, and runs NewRemoteProjectCreationOp in the container.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard;

import com.weldevex.php.ide.internal.ui.wizards.AbstractInstallFeatureWizard;
import com.weldevex.php.ide.internal.ui.wizards.IProjectProvider;
import com.weldevex.php.ide.internal.ui.wizards.IToolbarWizard;
import com.weldevex.php.ide.internal.ui.wizards.NewProjectLibPage;
import com.weldevex.php.ide.internal.ui.wizards.ProjectFieldData;
import com.weldevex.php.ide.ui.IDEUIActivator;
import com.weldevex.php.remoteproject.internal.ui.Activator;
import com.weldevex.php.remoteproject.internal.ui.wizard.download.RemoteFilesDownloadFilterPage;
import com.weldevex.php.remoteproject.internal.ui.wizard.filter.IListElement;
import com.weldevex.php.remoteproject.internal.ui.wizard.filter.ListElement;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.dltk.ui.DLTKUIPlugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.php.internal.ui.util.PHPPluginImages;
import org.eclipse.ui.INewWizard;

@SuppressWarnings("restriction")
public class RemoteProjectCreationWizard extends AbstractInstallFeatureWizard
		implements INewWizard, IToolbarWizard {
	/**
	 * Base URL of this bundle's icon folder, used to build the wizard banner image.
	 */
	private static URL fgIconBaseURL = Activator.getDefault().getBundle()
			.getEntry("/icons/full/"); //$NON-NLS-1$
	private static final ImageDescriptor WIZARD_IMAGE = PHPPluginImages
			.create(fgIconBaseURL, "wizban", "newremoteprojectwizard.png"); //$NON-NLS-1$

	protected IConfigurationElement fConfigElement;

	/** the wizard page */
	private NewRemoteProjectCreationPage creationPage;
	private ProjectFieldData fProjectData;
	private IProjectProvider fProjectProvider;
	private String projectName;
	private IPath projectLocation;
	private IProject project;
	protected RemoteWizardFragment fragment;
	private NewProjectLibPage libPage;
	private RemoteFilesDownloadFilterToolbarPage remoteFilesFilterPage;

	public RemoteProjectCreationWizard() {
		super();
		// The fragment must exist before addPages, which hands it to the creation and filter
		// pages.
		this.fragment = new RemoteWizardFragment();
		setDefaultPageImageDescriptor(WIZARD_IMAGE);
		setDialogSettings(DLTKUIPlugin.getDefault().getDialogSettings());
		setWindowTitle(Messages.RemoteProjectCreationWizard_0);
		fProjectData = new ProjectFieldData();
		IListElement element = new ListElement();
		// Inclusion and exclusion start as empty arrays, so the wizard begins with no filters.
		element.setExclusion(new IPath[0]);
		element.setInclusion(new IPath[0]);
		fragment.setListElement(element);
		// The upload folder defaults to the root path "/".
		fragment.setUploadFolder(new Path("/")); //$NON-NLS-1$
		setNeedsProgressMonitor(true);
	}

	public void addPages() {
		this.creationPage = new NewRemoteProjectCreationPage(this,
				fProjectData, this.fragment);
		addPage(creationPage);

		// These getters return fields that only performFinish assigns, so they yield null until
		// finish begins.
		fProjectProvider = new IProjectProvider() {

			public String getProjectName() {
				return projectName;
			}

			public IProject getProject() {
				return project;
			}

			public IPath getLocationPath() {
				return projectLocation;
			}
		};
		this.remoteFilesFilterPage = new RemoteFilesDownloadFilterToolbarPage(
				fragment, this);
		this.remoteFilesFilterPage.setTitle("Data Download Selection"); //$NON-NLS-1$
		this.remoteFilesFilterPage
				.setDescription("Select and Confirm Data Download"); //$NON-NLS-1$
		this.addPage(remoteFilesFilterPage);
		libPage = new NewProjectLibPage(this, fProjectData);
		addPage(libPage);
	}

	public IWizardPage getNextPage(IWizardPage page) {
		if (page instanceof NewRemoteProjectCreationPage) {
			NewRemoteProjectCreationPage rcp = (NewRemoteProjectCreationPage) page;
			// Failed validation returns the same page, which keeps the wizard on the creation
			// page.
			if(!rcp.validateParametersWithProgressBar()) return page;
			rcp.setPageComplete(true);
			
		}
		IWizardPage nextPage = super.getNextPage(page);
		if(nextPage instanceof RemoteFilesDownloadFilterPage){
			try{
				this.refreshDownloadingItems(nextPage);
			} catch (InvocationTargetException e) {
				// A connection failure is logged and shown, and the wizard stays on the creation
				// page instead of advancing.
				Activator.logAndShowError(Messages.RemoteProjectCreationWizard_MsgBoxTitleConnectionError,
						Messages.RemoteProjectCreationWizard_MsgBoxDescriptionConnectionError, e.getTargetException().getMessage(),
						e.getTargetException());
				return this.creationPage;
			} catch (InterruptedException e) {
				return this.creationPage;
			}
		}
		return nextPage;
	}

	/**
	 * @param nextPage
	 * @throws InvocationTargetException
	 * @throws InterruptedException
	 */
	private void refreshDownloadingItems(IWizardPage nextPage) throws InvocationTargetException, InterruptedException {
		// Clears the resource model stored under RESOURCE_MODEL_PARAM before the refresh runs on
		// the next page.
		fragment.getWizardModel().putObject(RemoteWizardFragment.RESOURCE_MODEL_PARAM,
				null);
		RemoteFilesFilterPageBase.RefresherWithProgress refresher = new RemoteFilesFilterPageBase.RefresherWithProgress(
				nextPage);

		// Runs forked and cancelable. Exceptions propagate to getNextPage, which decides the page
		// to show.
		this.getContainer().run(true, true, refresher);
		
	}

	public boolean performFinish() {
		projectName = creationPage.getProjectName();
		projectLocation = creationPage.getLocationPath();
		project = creationPage.getProjectHandle();

		try {
			creationPage.updateData();
			// Parameters are re-validated only when finishing directly from the creation page.
			if (getContainer().getCurrentPage() == creationPage && 
					! creationPage.validateParametersWithProgressBar()) {
				return false;
			}
			libPage.updateData();

			// Runs the creation operation forked and cancelable. A failure is logged and finish
			// returns false. A cancellation also returns false.
			getContainer().run(
					true,
					true,
					new NewRemoteProjectCreationOp(creationPage.getFragment(),
							this.fProjectData, fProjectProvider,
							getContainer().getShell()));
			return true;
		} catch (InvocationTargetException e) {
			IDEUIActivator.logException(e);
		} catch (InterruptedException e) {
			return false;
		}
		return false;
	}

	@Override
	protected String[] getFeatureIDs() {
		return null;
	}

	@Override
	protected String getFeatureName() {
		return null;
	}

}
