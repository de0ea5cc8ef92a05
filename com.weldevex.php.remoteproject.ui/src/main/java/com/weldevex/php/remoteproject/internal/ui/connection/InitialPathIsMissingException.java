package com.weldevex.php.remoteproject.internal.ui.connection;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IPath;

/**
 * Signals that a host's initial directory is absent remotely. The message is built from the stored
 * path when requested.
 */
public class InitialPathIsMissingException extends Exception {
	private static final long serialVersionUID = -5668412457580544784L;
	
	private IPath path;

	public InitialPathIsMissingException(IPath path) {
		this.path = path;
	}
	
	@Override
	public String getMessage()
	{
		return MessageFormat.format(Messages.InitialPathIsMissingException_PathNotExistMessage, path.toString());		
	}

}
