package com.weldevex.php.remoteproject.ui;

import com.weldevex.php.remoteproject.core.connection.ConnectionException;
import com.weldevex.php.remoteproject.internal.core.connection.RemoteConnectionProfile;

import java.net.URL;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.services.clientserver.messages.SystemMessageException;
import org.zend.php.zendserver.deployment.debug.core.config.LaunchUtils;

/**
 * Utilities used mainly in validation
 * 
 * 
 */
public class ValidationUtil {
	
	/**
	 * @param uploadPath
	 * @param serverURL
	 * @return True if folders in uploadPath exist on Server.
	 * @throws SystemMessageException 
	 * @throws ConnectionException 
	 */
	public static boolean validateUploadFolderExistOnServer(IHost host, IPath uploadPath, URL serverURL, IProgressMonitor monitor) throws SystemMessageException, ConnectionException {
		RemoteConnectionProfile remoteConnection = new RemoteConnectionProfile();
		
		remoteConnection.setHost(host);
		remoteConnection.setTargetPath(uploadPath);
		// The upload path is set as the target and also passed to the existence check.
		return remoteConnection.targetPathExist(monitor, uploadPath);
	}
	
	/**
	 * Validates ssh configuration for target.
	 * @param targetId
	 * @param monitor
	 * @return true if targetId is null or the ssh configuration succeeded, false otherwise.
	 */
	public static boolean validateSshTargetConfig(String targetId, IProgressMonitor monitor) {
		// A null targetId counts as valid, so no SSH configuration is attempted and the monitor is
		// not advanced.
		if (targetId == null)
			return true;
		boolean result = LaunchUtils.configureTargetSSH(targetId);
		// One unit of work is reported whether configuration succeeded or failed, so monitor must
		// be non-null whenever targetId is.
		monitor.worked(1);
		return result;
	}

	

}
