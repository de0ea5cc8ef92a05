/* Stand-in for Eclipse PDT (org.eclipse.php): written from this project's callers; not PDT code. */
package org.eclipse.php.internal.server.core.manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.php.internal.core.PHPCorePlugin;
import org.eclipse.php.internal.server.core.Server;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The PHP servers. They are kept in servers.properties in the stand-in bundle's state location, so they
 * survive restarts. "Default PHP Web Server" (http://localhost, document root from the system property
 * php.server.documentRoot) always exists. The default server of the workspace is kept in the instance
 * preferences, that of a project in the project's preferences (node {@link PHPCorePlugin#ID}).
 */
public class ServersManager {

	public static final String DEFAULT_SERVER_NAME = "Default PHP Web Server"; //$NON-NLS-1$
	private static final String DOCUMENT_ROOT_PROPERTY = "php.server.documentRoot"; //$NON-NLS-1$
	private static final String DEFAULT_SERVER_KEY = "defaultPHPServer"; //$NON-NLS-1$
	private static final String ATTRIBUTE = "attribute."; //$NON-NLS-1$

	private static Map<String, Server> servers;

	private ServersManager() {
	}

	public static Server getServer(String name) {
		return servers().get(name);
	}

	public static Server[] getServers() {
		return servers().values().toArray(new Server[0]);
	}

	/** Adds a server; false if it has no name or the name is taken. Call {@link #save()} to keep it. */
	public static synchronized boolean addServer(Server server) {
		Map<String, Server> all = servers();
		if (server.getName() == null || server.getName().isEmpty() || all.containsKey(server.getName()))
			return false;
		all.put(server.getName(), server);
		return true;
	}

	/** Writes all servers to the state location. */
	public static synchronized void save() {
		Properties properties = new Properties();
		int i = 0;
		for (Server server : servers().values()) {
			String prefix = (i++) + "."; //$NON-NLS-1$
			put(properties, prefix + "name", server.getName()); //$NON-NLS-1$
			put(properties, prefix + "host", server.getHost()); //$NON-NLS-1$
			put(properties, prefix + "baseURL", server.getBaseURL()); //$NON-NLS-1$
			put(properties, prefix + "documentRoot", server.getDocumentRoot()); //$NON-NLS-1$
			server.getAttributes().forEach((key, value) -> properties.setProperty(prefix + ATTRIBUTE + key, value));
		}
		try (OutputStream out = new FileOutputStream(file())) {
			properties.store(out, null);
		} catch (IOException e) {
			ILog.of(ServersManager.class).log(Status.error("Cannot save the PHP servers", e)); //$NON-NLS-1$
		}
	}

	/** The project's default server, else the workspace's (project null = workspace), else the default web server. */
	public static Server getDefaultServer(IProject project) {
		Server server = null;
		if (project != null)
			server = getServer(new ProjectScope(project).getNode(PHPCorePlugin.ID).get(DEFAULT_SERVER_KEY, null));
		if (server == null)
			server = getServer(InstanceScope.INSTANCE.getNode(PHPCorePlugin.ID).get(DEFAULT_SERVER_KEY, null));
		return server != null ? server : getServer(DEFAULT_SERVER_NAME);
	}

	/** Sets the default server of a project (project null = of the workspace); a null server removes it. */
	public static void setDefaultServer(IProject project, Server server) {
		IEclipsePreferences node = project == null ? InstanceScope.INSTANCE.getNode(PHPCorePlugin.ID)
				: new ProjectScope(project).getNode(PHPCorePlugin.ID);
		if (server == null)
			node.remove(DEFAULT_SERVER_KEY);
		else
			node.put(DEFAULT_SERVER_KEY, server.getName());
		try {
			node.flush();
		} catch (BackingStoreException e) {
			ILog.of(ServersManager.class).log(Status.error("Cannot store the default PHP server", e)); //$NON-NLS-1$
		}
	}

	private static synchronized Map<String, Server> servers() {
		if (servers == null) {
			servers = new LinkedHashMap<>();
			String documentRoot = System.getProperty(DOCUMENT_ROOT_PROPERTY);
			servers.put(DEFAULT_SERVER_NAME, new Server(DEFAULT_SERVER_NAME, "localhost", "http://localhost", //$NON-NLS-1$ //$NON-NLS-2$
					documentRoot != null ? documentRoot : "")); //$NON-NLS-1$
			load();
			if (documentRoot != null)
				servers.get(DEFAULT_SERVER_NAME).setDocumentRoot(documentRoot);
		}
		return servers;
	}

	private static void load() {
		File file = file();
		if (!file.exists())
			return;
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			ILog.of(ServersManager.class).log(Status.error("Cannot read the PHP servers", e)); //$NON-NLS-1$
			return;
		}
		for (int i = 0; properties.getProperty(i + ".name") != null; i++) { //$NON-NLS-1$
			String prefix = i + "."; //$NON-NLS-1$
			Server server = new Server(properties.getProperty(prefix + "name"), properties.getProperty(prefix + "host"), //$NON-NLS-1$ //$NON-NLS-2$
					properties.getProperty(prefix + "baseURL"), properties.getProperty(prefix + "documentRoot", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			for (String key : properties.stringPropertyNames()) {
				if (key.startsWith(prefix + ATTRIBUTE))
					server.setAttribute(key.substring((prefix + ATTRIBUTE).length()), properties.getProperty(key));
			}
			servers.put(server.getName(), server);
		}
	}

	private static void put(Properties properties, String key, String value) {
		if (value != null)
			properties.setProperty(key, value);
	}

	private static File file() {
		return PHPCorePlugin.getDefault().getStateLocation().append("servers.properties").toFile(); //$NON-NLS-1$
	}
}
