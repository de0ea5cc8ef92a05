/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.internal.core.model;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ILog;
import org.eclipse.rse.core.IRSESystemType;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.model.ISystemRegistry;
import org.eclipse.rse.core.subsystems.AuthenticatingConnectorService;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;

/** The hosts, kept in an XML file that is read at first use and rewritten on every change. */
public class SystemRegistry implements ISystemRegistry {

	private final File file;
	private final List<Host> hosts = new ArrayList<>();

	public SystemRegistry(File file) {
		this.file = file;
		if (file.isFile()) {
			try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				for (IMemento child : XMLMemento.createReadRoot(reader).getChildren("host")) {
					hosts.add(new Host(this, child));
				}
			} catch (Exception e) {
				ILog.of(getClass()).error("Cannot read the connections from " + file, e);
			}
		}
	}

	@Override
	public synchronized IHost[] getHosts() {
		return hosts.toArray(new IHost[hosts.size()]);
	}

	/**
	 * Hosts form one flat list without system profiles in this stub, unlike RSE, where each host
	 * belongs to a profile named when it is created.
	 */
	@Override
	public synchronized IHost createHost(IRSESystemType systemType, String aliasName, String hostName,
			String description) throws Exception {
		if (aliasName == null || aliasName.isBlank()) {
			throw new IllegalArgumentException("A connection needs a name");
		}
		for (Host host : hosts) {
			if (host.getAliasName().equals(aliasName)) {
				throw new IllegalArgumentException("A connection named " + aliasName + " already exists");
			}
		}
		Host host = new Host(this, (SystemType) systemType, aliasName, hostName);
		hosts.add(host);
		save();
		return host;
	}

	@Override
	public synchronized void deleteHost(IHost host) {
		((AuthenticatingConnectorService) host.getConnectorServices()[0]).getFileService().disconnect();
		hosts.remove(host);
		save();
	}

	synchronized boolean save() {
		XMLMemento root = XMLMemento.createWriteRoot("hosts");
		for (Host host : hosts) {
			host.save(root.createChild("host"));
		}
		file.getParentFile().mkdirs();
		try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			root.save(writer);
			return true;
		} catch (IOException e) {
			ILog.of(getClass()).error("Cannot save the connections to " + file, e);
			return false;
		}
	}
}
