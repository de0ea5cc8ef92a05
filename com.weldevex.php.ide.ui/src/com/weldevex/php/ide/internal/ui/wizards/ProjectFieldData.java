/*
 * Holds the server choice shared by the wizard's pages. NewProjectLibPage shows it in its summary,
 * and NewProjectCreationOperation.configureProject applies it to the new project. No field is
 * checked or copied.
 */
package com.weldevex.php.ide.internal.ui.wizards;

import org.eclipse.php.internal.server.core.Server;

@SuppressWarnings("restriction")
public class ProjectFieldData implements IFieldData {
	private Server server;
	private boolean useDefaultServer;

	@Override
	public Server getServer() {
		return server;
	}

	public void setServer(Server server) {
		this.server = server;
	}

	@Override
	public boolean isUseDefaultServer() {
		return useDefaultServer;
	}

	public void setUseDefaultServer(boolean useDefaultServer) {
		this.useDefaultServer = useDefaultServer;
	}
}
