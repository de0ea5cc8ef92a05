package com.weldevex.php.ide.internal.ui.wizards;

import org.eclipse.php.internal.server.core.Server;

/**
 * The settings a new-project wizard collects for its creation operation.
 */
@SuppressWarnings("restriction")
public interface IFieldData {

	/** The PHP server to make the project's default server. */
	Server getServer();

	/** True if the project keeps the workspace default PHP server. */
	boolean isUseDefaultServer();
}
