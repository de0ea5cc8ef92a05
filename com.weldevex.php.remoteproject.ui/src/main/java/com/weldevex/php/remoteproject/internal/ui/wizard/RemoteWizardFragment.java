/*
 * Holds the wizard's shared state in a WizardModel under string keys, with typed getters that cast
 * the stored objects back. Pages such as RemoteServerConfigurationPage write the host, upload
 * folder and server URL here for other code to read. The constructor seeds defaults: file type 0,
 * an empty-string upload folder, and null for the filter, resource model, initial directory and
 * selected resources, while the host, URL and project keys start unset.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard;

import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceModel;
import com.weldevex.php.remoteproject.internal.ui.wizard.filter.IListElement;

import java.net.URL;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.php.internal.ui.wizards.WizardFragment;
import org.eclipse.php.internal.ui.wizards.WizardModel;
import org.eclipse.rse.core.model.IHost;

public class RemoteWizardFragment extends WizardFragment {

	/**
	 * Keys into the wizard model; each getter casts its value, so a key must only ever hold its
	 * one type.
	 */
	public final static String HOST_PARAM = "HOST"; //$NON-NLS-1$
	public final static String FILE_TYPE_PARAM = "FILE_TYPE"; //$NON-NLS-1$
	public final static String UPLOAD_FOLDER_PARAM = "UPLOAD_FOLDER"; //$NON-NLS-1$
	public final static String LIST_ELEMENT = "FILE_FILTER"; //$NON-NLS-1$
	public final static String RESOURCE_MODEL_PARAM = "RESOURCE MODEL"; //$NON-NLS-1$
	private final static String APPLICATION_LAUNCH_URL_PARAM = "APPLICATION LAUNCH URL"; //$NON-NLS-1$
	private final static String INITIAL_DIRECTORY_PARAM = "INITIAL_DIRECTORY"; //$NON-NLS-1$
	private final static String SELECTED_RESOURCES_PARAM = "SELECTED_RESOURCES"; //$NON-NLS-1$
	private final static String PROJECT_PARAM = "PROJECT"; //$NON-NLS-1$
	
	public RemoteWizardFragment() {
		setWizardModel(new WizardModel());
		// Stored autoboxed as an Integer, which getFileType unboxes.
		getWizardModel().putObject(FILE_TYPE_PARAM, 0);
		// This default is a String, not an IPath, and getUploadFolder converts it.
		getWizardModel().putObject(UPLOAD_FOLDER_PARAM, ""); //$NON-NLS-1$
		getWizardModel().putObject(LIST_ELEMENT, null);
		getWizardModel().putObject(RESOURCE_MODEL_PARAM, null);
		getWizardModel().putObject(INITIAL_DIRECTORY_PARAM, null);
		getWizardModel().putObject(SELECTED_RESOURCES_PARAM, null);
	}

	public IResourceModel getResourceModel() {
		return (IResourceModel) getWizardModel().getObject(RESOURCE_MODEL_PARAM);
	}

	public void setResourceModel(IResourceModel model) {
		// A null model or host is ignored, so once set neither can be cleared through these
		// setters.
		if (model == null)
			return;
		getWizardModel().putObject(RESOURCE_MODEL_PARAM, model);
	}

	public IHost getHost() {
		return (IHost) getWizardModel().getObject(HOST_PARAM);
	}

	public void setHost(IHost host) {
		if (host == null)
			return;
		getWizardModel().putObject(HOST_PARAM, host);
	}

	public int getFileType() {
		// Unboxing throws if the stored value is null.
		return (Integer) getWizardModel().getObject(FILE_TYPE_PARAM);
	}

	public void setFileType(int type) {
		getWizardModel().putObject(FILE_TYPE_PARAM, type);
	}

	/**
	 * Returns a stored IPath unchanged, otherwise builds one from the value's string form; the
	 * initial "" becomes an empty Path.
	 */
	public IPath getUploadFolder() {
		if(getWizardModel().getObject(UPLOAD_FOLDER_PARAM) instanceof IPath ){
			return (IPath) getWizardModel().getObject(UPLOAD_FOLDER_PARAM);
		}
		return new Path(getWizardModel().getObject(UPLOAD_FOLDER_PARAM).toString());
	}

	public void setUploadFolder(IPath uploadFolder) {
		getWizardModel().putObject(UPLOAD_FOLDER_PARAM, uploadFolder);
	}

	
	public IListElement getListElement() {
		return (IListElement) getWizardModel().getObject(LIST_ELEMENT);
	}

	public void setListElement(IListElement fileFilter) {
		getWizardModel().putObject(LIST_ELEMENT, fileFilter);
	}

	public URL getServerURL() {
		return (URL) getWizardModel().getObject(APPLICATION_LAUNCH_URL_PARAM);
	}

	/**
	 * Unlike setHost, null is stored here as given.
	 */
	public void setServerURL(URL launchURL) {
		getWizardModel().putObject(APPLICATION_LAUNCH_URL_PARAM, launchURL);
	}
	
	/**
	 * Stored as a concrete Path, which matches the cast in getInitialDirectory.
	 */
	public void setInitialDirectory(Path initialDirectory) {
		getWizardModel().putObject(INITIAL_DIRECTORY_PARAM, initialDirectory);
	}
	
	public Path getInitialDirectory() {
		return (Path)(getWizardModel().getObject(INITIAL_DIRECTORY_PARAM));
	}

	public void setSelectedResources(IPath[] selectedResource) {
		getWizardModel().putObject(SELECTED_RESOURCES_PARAM, selectedResource);
	}
	
	public IPath[] getSelectedResources(){
		return (IPath[]) (getWizardModel().getObject(SELECTED_RESOURCES_PARAM));
	}
	
	public IProject getProject() {
		return (IProject)getWizardModel().getObject(PROJECT_PARAM);
	}
	
	public void setProject(IProject project) {
		getWizardModel().putObject(PROJECT_PARAM, project);
	}

}
