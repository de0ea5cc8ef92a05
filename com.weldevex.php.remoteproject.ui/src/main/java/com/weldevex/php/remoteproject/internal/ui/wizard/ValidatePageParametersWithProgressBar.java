/*
 * Checks the wizard's remote settings as a progress runnable: first the SSH target config for
 * targetId, then whether the upload folder exists on the server for the selected host and URL. The
 * outcome stays in isValid and errorMessage for the caller to read after run returns, as
 * RemoteServerConfigurationPage does after the container run. Each failed check and each of the
 * two caught exception types maps to its own message.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard;

import com.weldevex.php.remoteproject.core.connection.ConnectionException;
import com.weldevex.php.remoteproject.ui.ValidationUtil;

import java.net.URL;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.services.clientserver.messages.SystemMessageException;

public class ValidatePageParametersWithProgressBar implements
		IRunnableWithProgress {

	private String errorMessage = null ;
	private IPath uploadFolder;
	private URL serverURL;
	private IHost selectedHost;
	/**
	 * False until run completes; setInternalErrorMessage keeps it equal to errorMessage being
	 * null.
	 */
	private boolean isValid;
	private String targetId;

	public String getErrorMessage() {
		return errorMessage;
	}

	public boolean isValid() {
		return isValid;
	}

	public ValidatePageParametersWithProgressBar(IHost selectedHost,
			IPath uploadFolder, URL serverURL) {
		// Delegates with a null target id.
		this(selectedHost,uploadFolder,serverURL,null);
	}
	
	public ValidatePageParametersWithProgressBar(IHost selectedHost,
			IPath uploadFolder, URL serverURL, String targetId) {
		
		this.selectedHost = selectedHost;
		this.uploadFolder = uploadFolder;
		this.serverURL = serverURL;
		this.targetId = targetId;
	}
	
	@Override
	public void run(IProgressMonitor monitor) {
		isValid = validateParameters(monitor);
	}

	public boolean validateParameters(IProgressMonitor monitor) {
		try {
			// A target id adds one planned unit of work, giving 4 instead of 3.
			int totalWork = targetId != null ? 4 : 3 ;
			monitor.beginTask(Messages.ValidatePageParametersWithProgressBar_0,
					totalWork);
			if(!ValidationUtil.validateSshTargetConfig(targetId, monitor)) {
				setInternalErrorMessage(Messages.ValidatePageParametersWithProgressBar_2);
				return false ;
			}
			// A cancel after the first check returns false without setting any message.
			if (monitor.isCanceled()) {
				return false;
			}
			if (!ValidationUtil.validateUploadFolderExistOnServer(selectedHost, uploadFolder,
					serverURL, monitor)) {
				setInternalErrorMessage(Messages.ValidatePageParametersWithProgressBar_ValidationMessage_TargetFolderMissing);
				return false;
			}
			// Success clears the message and marks the result valid, and only this path calls
			// monitor.done.
			setInternalErrorMessage(null);
			monitor.done();
			return true;

		} catch (SystemMessageException e) {
			setInternalErrorMessage(Messages.ValidatePageParametersWithProgressBar_ValidationMessage_remoteDirectoryMissing
					+ " " + e.getMessage()); //$NON-NLS-1$
			return false;
		} catch (ConnectionException e) {
			setInternalErrorMessage(Messages.ValidatePageParametersWithProgressBar_ValidationMessage_RemoteServerError
					+ " " + e.getMessage()); //$NON-NLS-1$
			return false;
		}
	}

	private void setInternalErrorMessage(String message) {
		// Keeps the two fields in step, although run then overwrites isValid with the return
		// value.
		isValid = message == null;
		errorMessage = message;
	}

}
