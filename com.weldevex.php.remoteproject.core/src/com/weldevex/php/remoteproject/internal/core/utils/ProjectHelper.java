package com.weldevex.php.remoteproject.internal.core.utils;

import com.weldevex.php.remoteproject.core.Activator;
import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.core.UploadTrigger;
import com.weldevex.php.remoteproject.core.connection.IRemoteConnectionProfile;
import com.weldevex.php.remoteproject.core.resource.filter.IResourceNodeVisitor;
import com.weldevex.php.remoteproject.internal.core.Messages;
import com.weldevex.php.remoteproject.internal.core.RemoteProject;
import com.weldevex.php.remoteproject.internal.core.connection.RemoteConnectionProfile;
import com.weldevex.php.remoteproject.internal.core.resource.filter.FileFilterVisitor;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.php.internal.server.core.Server;
import org.eclipse.php.internal.server.core.manager.ServersManager;
import org.eclipse.rse.core.model.IHost;

/**
 * Static helpers around a project's remote settings: host, upload folder,
 * filter patterns, connection profile, default PHP server and upload trigger.
 */
public class ProjectHelper {

	private static final String INCLUSION_PATTERNS = "Inclusion Patterns"; //$NON-NLS-1$
	private static final String EXCLUSION_PATTERNS = "Exclusion Patterns"; //$NON-NLS-1$
	private static final String PATTERN_SEPARATOR = "|"; //$NON-NLS-1$
	private static final String SERVER_PROJECT = "remoteProject"; //$NON-NLS-1$
	private static final String SERVER_CONNECTION_PROFILE = "connectionProfile"; //$NON-NLS-1$

	/**
	 * @return the settings of the project, or <code>null</code> if the project
	 *         is not accessible
	 */
	public static IRemoteProject getRemoteProject(IProject project) {
		return project != null && project.isAccessible() ? RemoteProject.Factory.getInstance(project) : null;
	}

	public static IHost getRemoteHost(IProject project) {
		return getRemoteHost(project, null);
	}

	/**
	 * @return the project's host, or <code>defaultHost</code> if it has none
	 */
	public static IHost getRemoteHost(IProject project, IHost defaultHost) {
		IHost host = RemoteProject.Factory.getInstance(project).getRemoteHost();
		return host != null ? host : defaultHost;
	}

	public static IPath getRemoteUploadFolder(IProject project) {
		return RemoteProject.Factory.getInstance(project).getRemoteUploadFolder();
	}

	/**
	 * @return a filter visitor initialised with the project's stored patterns
	 */
	public static IResourceNodeVisitor getVisitor(IProject project) {
		IResourceNodeVisitor visitor = new FileFilterVisitor(project);
		visitor.init();
		return visitor;
	}

	/**
	 * @return a connection profile for the (possibly unsaved) host and upload
	 *         folder of the given settings
	 */
	public static IRemoteConnectionProfile getRemoteConnectionProfile(IRemoteProject remoteProject) {
		RemoteConnectionProfile profile = new RemoteConnectionProfile();
		profile.setHost(remoteProject.getRemoteHost());
		profile.setTargetPath(remoteProject.getRemoteUploadFolder());
		return profile;
	}

	public static IPath[] getInclusionPatterns(IProject project) {
		return getPatterns(project, INCLUSION_PATTERNS);
	}

	public static IPath[] getExclusionPatterns(IProject project) {
		return getPatterns(project, EXCLUSION_PATTERNS);
	}

	/**
	 * Stores the patterns in the project's preferences; the caller flushes
	 * them (or saves the project's settings).
	 */
	public static void setInclusionPatterns(IProject project, IPath[] patterns) {
		setPatterns(project, INCLUSION_PATTERNS, patterns);
	}

	public static void setExclusionPatterns(IProject project, IPath[] patterns) {
		setPatterns(project, EXCLUSION_PATTERNS, patterns);
	}

	private static IPath[] getPatterns(IProject project, String key) {
		if (project == null || !project.isAccessible()) {
			return new IPath[0];
		}
		String value = PreferencesUtil.getProjectNode(project).get(key, ""); //$NON-NLS-1$
		if (value.isEmpty()) {
			return new IPath[0];
		}
		String[] patterns = value.split("\\" + PATTERN_SEPARATOR); //$NON-NLS-1$
		IPath[] result = new IPath[patterns.length];
		for (int i = 0; i < patterns.length; i++) {
			result[i] = Path.fromPortableString(patterns[i]);
		}
		return result;
	}

	private static void setPatterns(IProject project, String key, IPath[] patterns) {
		StringBuilder value = new StringBuilder();
		for (IPath pattern : patterns) {
			if (value.length() > 0) {
				value.append(PATTERN_SEPARATOR);
			}
			value.append(pattern.toPortableString());
		}
		PreferencesUtil.getProjectNode(project).put(key, value.toString());
	}

	/**
	 * Makes the project's default PHP server point at the given URL. The
	 * project gets a server of its own (created on first use, marked with the
	 * project's name) so that servers shared with other projects, such as the
	 * workspace default server, are never changed. The server carries the
	 * host's alias as its connection profile.
	 */
	public static void setDefaultServer(IProject project, IHost host, URL url) throws CoreException {
		Server server = getProjectServer(project);
		if (server == null) {
			String name = NLS.bind(Messages.ProjectHelper_ServerName, project.getName());
			server = ServersManager.getServer(name);
			if (server == null) {
				server = new Server(name, url.getHost(), url.toString(), ""); //$NON-NLS-1$
				server.setAttribute(SERVER_PROJECT, project.getName());
				if (!ServersManager.addServer(server)) {
					throw new CoreException(new Status(IStatus.ERROR, Activator.PLUGIN_ID,
							NLS.bind(Messages.ProjectHelper_ServerNotAdded, name)));
				}
			}
			ServersManager.setDefaultServer(project, server);
		}
		server.setBaseURL(url.toString());
		server.setAttribute(SERVER_CONNECTION_PROFILE, host.getAliasName());
		ServersManager.save();
	}

	/**
	 * Sets the path part of the base URL of the project's own default server
	 * (see {@link #setDefaultServer(IProject, IHost, URL)}) to the given path,
	 * so that the server's base URL addresses the project's upload folder.
	 */
	public static void setDefaultBasePath(IProject project, IPath basePath) throws MalformedURLException {
		Server server = getProjectServer(project);
		if (server == null) {
			return;
		}
		URL url = new URL(server.getBaseURL());
		String path = basePath.makeAbsolute().toString();
		server.setBaseURL(new URL(url.getProtocol(), url.getHost(), url.getPort(), path).toString());
		ServersManager.save();
	}

	private static Server getProjectServer(IProject project) {
		Server server = ServersManager.getDefaultServer(project);
		if (server != null && project.getName().equals(server.getAttribute(SERVER_PROJECT, null))) {
			return server;
		}
		return null;
	}

	/**
	 * @return <code>true</code> if the project's files are uploaded (or copied
	 *         to its local folder) when they are saved
	 */
	public static boolean isOnSaveUploaded(IProject project) {
		IRemoteProject remoteProject = RemoteProject.Factory.getInstance(project);
		return remoteProject.isUploadEnabled() && remoteProject.getUploadTrigger() == UploadTrigger.ON_SAVE;
	}

	/**
	 * Switches the project's upload trigger to {@link UploadTrigger#MANUALLY}
	 * and saves its settings.
	 */
	public static void setManuallyUploadTrigger(IProject project) {
		IRemoteProject remoteProject = RemoteProject.Factory.getInstance(project);
		remoteProject.setUploadTrigger(UploadTrigger.MANUALLY);
		remoteProject.saveSettings();
	}
}
