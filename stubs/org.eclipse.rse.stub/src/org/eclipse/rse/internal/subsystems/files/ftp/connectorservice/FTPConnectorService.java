/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.internal.subsystems.files.ftp.connectorservice;

import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.subsystems.AuthenticatingConnectorService;
import org.eclipse.rse.internal.services.files.ftp.FTPService;
import org.eclipse.ui.IMemento;

/** FTP connection of a host (default port 21); also keeps the FTP client's default timeout. */
public class FTPConnectorService extends AuthenticatingConnectorService {

	private final FTPService fileService = new FTPService(this);

	public FTPConnectorService(IHost host) {
		super(host, 21);
	}

	@Override
	public FTPService getFileService() {
		return fileService;
	}

	@Override
	public void save(IMemento memento) {
		super.save(memento);
		memento.putInteger("timeout", fileService.getFTPClient().getDefaultTimeout());
	}

	@Override
	public void restore(IMemento memento) {
		super.restore(memento);
		Integer timeout = memento.getInteger("timeout");
		if (timeout != null) {
			fileService.getFTPClient().setDefaultTimeout(timeout);
		}
	}
}
