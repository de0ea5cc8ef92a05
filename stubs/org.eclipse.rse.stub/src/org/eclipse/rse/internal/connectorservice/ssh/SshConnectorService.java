/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.internal.connectorservice.ssh;

import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.subsystems.AuthenticatingConnectorService;
import org.eclipse.rse.internal.services.ssh.files.SftpFileService;

/** SSH connection of a host (default port 22). */
public class SshConnectorService extends AuthenticatingConnectorService {

	private final SftpFileService fileService = new SftpFileService(this);

	public SshConnectorService(IHost host) {
		super(host, 22);
	}

	@Override
	public SftpFileService getFileService() {
		return fileService;
	}
}
