/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.internal.core.model;

import org.eclipse.rse.core.IRSESystemType;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.subsystems.AuthenticatingConnectorService;
import org.eclipse.rse.internal.connectorservice.ssh.SshConnectorService;
import org.eclipse.rse.internal.subsystems.files.ftp.connectorservice.FTPConnectorService;

/** The two system types this project offers. */
public enum SystemType implements IRSESystemType {
	/**
	 * Just two types; RSE defines others too, such as Local.
	 */
	FTP(SYSTEMTYPE_FTP_ONLY_ID, "FTP Only"), SSH(SYSTEMTYPE_SSH_ONLY_ID, "SSH Only");

	private final String id;
	private final String label;

	SystemType(String id, String label) {
		this.id = id;
		this.label = label;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getLabel() {
		return label;
	}

	AuthenticatingConnectorService createConnectorService(IHost host) {
		return this == FTP ? new FTPConnectorService(host) : new SshConnectorService(host);
	}
}
