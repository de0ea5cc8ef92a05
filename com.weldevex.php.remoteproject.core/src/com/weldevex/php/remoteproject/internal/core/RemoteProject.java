/*
 * Holds one project's upload settings in memory. The constructor reads every value from the
 * project's preference node through PreferencesUtil, and the setters change only the fields.
 * saveSettings writes every field back and flushes, so nothing is persisted until it is called.
 * Missing or unknown stored values fall back to defaults that match the setters' null fallbacks.
 * The host is stored as the GUID RSEUtil gives it, and it is resolved back to an IHost on load.
 */
package com.weldevex.php.remoteproject.internal.core;

import com.weldevex.php.remoteproject.core.Activator;
import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.core.UploadTrigger;
import com.weldevex.php.remoteproject.internal.core.utils.PreferencesUtil;
import com.weldevex.php.remoteproject.internal.core.utils.RSEUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.rse.core.model.IHost;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The upload settings of a project, read from and written to the project's
 * preferences (node <code>com.weldevex.php.remoteproject.core</code>). The
 * remote host is kept by its GUID, so renaming its alias keeps the link.
 */
public class RemoteProject implements IRemoteProject {

	/**
	 * Creates the settings object of a project, loaded from its preferences.
	 */
	public static class Factory {

		/**
		 * Each call builds a new instance from the preferences as they are now. Instances share no
		 * state, so the last saveSettings call overwrites the others.
		 */
		public static IRemoteProject getInstance(IProject project) {
			return new RemoteProject(project);
		}
	}

	/**
	 * The value stored under this key is the UploadTrigger constant's name, for example ON_RUN.
	 */
	public static final String SAVE_MODE = "Save Mode"; //$NON-NLS-1$
	private static final String UPLOAD_ENABLED = "Upload Enabled"; //$NON-NLS-1$
	private static final String REMOTE_ENABLED = "Remote Enabled"; //$NON-NLS-1$
	private static final String LOCAL_ENABLED = "Local Enabled"; //$NON-NLS-1$
	private static final String REMOTE_HOST = "Remote Host"; //$NON-NLS-1$
	private static final String REMOTE_UPLOAD_FOLDER = "Remote Upload Folder"; //$NON-NLS-1$
	private static final String LOCAL_UPLOAD_FOLDER = "Local Upload Folder"; //$NON-NLS-1$

	private final IProject project;
	private boolean uploadEnabled;
	private boolean remoteEnabled;
	private boolean localEnabled;
	private IHost remoteHost;
	private IPath remoteUploadFolder;
	private IPath localUploadFolder;
	private UploadTrigger uploadTrigger;

	private RemoteProject(IProject project) {
		this.project = project;
		IEclipsePreferences node = PreferencesUtil.getProjectNode(project);
		uploadEnabled = node.getBoolean(UPLOAD_ENABLED, false);
		remoteEnabled = node.getBoolean(REMOTE_ENABLED, false);
		localEnabled = node.getBoolean(LOCAL_ENABLED, false);
		// With no key stored, null is passed to getHostByGuid.
		remoteHost = RSEUtil.getHostByGuid(node.get(REMOTE_HOST, null));
		// The "/" default gives the root path and the "" default gives the empty path, the same
		// values the setters use for null.
		remoteUploadFolder = Path.fromPortableString(node.get(REMOTE_UPLOAD_FOLDER, "/")); //$NON-NLS-1$
		localUploadFolder = Path.fromPortableString(node.get(LOCAL_UPLOAD_FOLDER, "")); //$NON-NLS-1$
		uploadTrigger = UploadTrigger.ON_SAVE;
		// A missing key gives null, which equals no constant name, so the ON_SAVE default stays. A
		// stored name that no longer matches a constant also falls back to ON_SAVE without a
		// warning.
		String trigger = node.get(SAVE_MODE, null);
		for (UploadTrigger value : UploadTrigger.values()) {
			if (value.name().equals(trigger)) {
				uploadTrigger = value;
			}
		}
	}

	@Override
	public void saveSettings() {
		IEclipsePreferences node = PreferencesUtil.getProjectNode(project);
		node.putBoolean(UPLOAD_ENABLED, uploadEnabled);
		node.putBoolean(REMOTE_ENABLED, remoteEnabled);
		node.putBoolean(LOCAL_ENABLED, localEnabled);
		if (remoteHost != null) {
			// The host gets a GUID before it is stored, so the next load can find it even if the
			// host alias changes.
			if (!RSEUtil.hasGuid(remoteHost)) {
				RSEUtil.createGUIDPropSet(remoteHost);
			}
			node.put(REMOTE_HOST, RSEUtil.getGuid(remoteHost));
		} else {
			// Without a host the key is removed, so the next load passes null to getHostByGuid.
			node.remove(REMOTE_HOST);
		}
		node.put(REMOTE_UPLOAD_FOLDER, remoteUploadFolder.toPortableString());
		node.put(LOCAL_UPLOAD_FOLDER, localUploadFolder.toPortableString());
		node.put(SAVE_MODE, uploadTrigger.name());
		// If flush fails, the error is only logged. The fields keep their values and the caller is
		// not told.
		try {
			node.flush();
		} catch (BackingStoreException e) {
			Activator.logError(e);
		}
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public String getName() {
		return project.getName();
	}

	@Override
	public boolean isUploadEnabled() {
		return uploadEnabled;
	}

	@Override
	public void setUploadEnabled(boolean enabled) {
		uploadEnabled = enabled;
	}

	@Override
	public boolean isRemoteEnabled() {
		return remoteEnabled;
	}

	@Override
	public void setRemoteEnabled(boolean enabled) {
		remoteEnabled = enabled;
	}

	@Override
	public boolean isLocalEnabled() {
		return localEnabled;
	}

	@Override
	public void setLocalEnabled(boolean enabled) {
		localEnabled = enabled;
	}

	@Override
	public IHost getRemoteHost() {
		return remoteHost;
	}

	@Override
	public void setRemoteHost(IHost host) {
		remoteHost = host;
	}

	@Override
	public IPath getRemoteUploadFolder() {
		return remoteUploadFolder;
	}

	@Override
	public void setRemoteUploadFolder(IPath folder) {
		remoteUploadFolder = folder != null ? folder : Path.ROOT;
	}

	@Override
	public IPath getLocalUploadFolder() {
		return localUploadFolder;
	}

	@Override
	public void setLocalUploadFolder(IPath folder) {
		localUploadFolder = folder != null ? folder : Path.EMPTY;
	}

	@Override
	public UploadTrigger getUploadTrigger() {
		return uploadTrigger;
	}

	@Override
	public void setUploadTrigger(UploadTrigger trigger) {
		// A null trigger is ignored and the previous one is kept.
		if (trigger != null) {
			uploadTrigger = trigger;
		}
	}

	@Override
	public boolean isOnRunTrigger() {
		// ON_RUN counts only when upload and remote are both enabled. localEnabled plays no part
		// here.
		return uploadEnabled && remoteEnabled && uploadTrigger == UploadTrigger.ON_RUN;
	}
}
