/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.core;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.rse.core.model.ISystemRegistry;
import org.eclipse.rse.internal.core.model.CoreRegistry;
import org.eclipse.rse.internal.core.model.SystemRegistry;
import org.osgi.framework.BundleContext;

/** The bundle activator; gives the hosts registry (kept in the state location) and the system types. */
public class RSECorePlugin extends Plugin {

	private static RSECorePlugin plugin;
	private static SystemRegistry registry;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static RSECorePlugin getDefault() {
		return plugin;
	}

	public static synchronized ISystemRegistry getTheSystemRegistry() {
		if (registry == null) {
			registry = new SystemRegistry(plugin.getStateLocation().append("hosts.xml").toFile());
		}
		return registry;
	}

	public static IRSECoreRegistry getTheCoreRegistry() {
		return CoreRegistry.INSTANCE;
	}
}
