/*
 * Tests an SSH host connection through RSE from a progress dialog. The constructor writes the
 * timeout into the JSch plugin, then run stores the monitor and calls handelTestConnectionEvent.
 * That method reconnects the host's first connector service with the given port and credentials
 * and checks that the initial remote directory exists. Nothing is thrown to the caller: the
 * getters expose the message and exception left by the last operation. disconnect reuses the
 * monitor saved by run.
 */
package com.weldevex.php.remoteproject.internal.ui.connection.ssh;

import com.weldevex.php.remoteproject.core.connection.ConnectionException;
import com.weldevex.php.remoteproject.internal.core.utils.RSEUtil;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jsch.internal.core.JSchCorePlugin;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.subsystems.AuthenticatingConnectorService;
import org.eclipse.rse.core.subsystems.IConnectorService;
import org.eclipse.rse.services.clientserver.messages.SystemMessageException;
import org.eclipse.rse.services.files.IFileService;
import org.eclipse.rse.services.files.IHostFile;

@SuppressWarnings("restriction")
public class TestConnectionRunnableWithProgress implements
		IRunnableWithProgress {

	private IHost host;
	private String userName;
	private String password;
	private String returnMessage = null;
	private Exception exception = null;
	private IProgressMonitor monitor;
	private boolean acquireCredentials = false;
	private int port;

	public TestConnectionRunnableWithProgress(final String userName,
			final String password, final IHost host,
			final int timeout, final int portNumber) {
		this.userName = userName;
		this.password = password;
		this.host = host;
		this.port = portNumber;
		// The timeout goes to the plugin instance from getPlugin rather than to this object, so it
		// remains set after this instance is discarded.
		JSchCorePlugin.getPlugin().setTimeout(timeout);
	}

	
	public Exception getException() {
		return this.exception;
	}

	public String getReturnMessage() {
		return this.returnMessage;
	}

	public void run(IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		this.monitor = monitor;
		handelTestConnectionEvent(host);
	}

	public void handelTestConnectionEvent(final IHost host)
			throws InvocationTargetException, InterruptedException {
		if (host != null) {
			setSelectedHost(host);
			IConnectorService[] services = host.getConnectorServices();
			IConnectorService service = null;

			if (services.length > 0
					&& services[0] instanceof AuthenticatingConnectorService) {
				service = services[0];
			}

			try {

				service.setPort(port);

				AuthenticatingConnectorService iConnectorService = (AuthenticatingConnectorService) services[0];

				// Any open session is closed so connect starts a new one using the port and
				// credentials set below.
				if (iConnectorService.isConnected()) {
					iConnectorService.disconnect(monitor);
				}
				// Only a non-null, non-empty password other than the placeholder literal is saved
				// together with the user. With "" or null, only the user id is set.
				if (userName != null && 
						password != null && !password.isEmpty() && !password.equals("DUMMYPASSWORD")) {
					iConnectorService.setPassword(userName, password, true,
							true);
				} else if (userName != null) {
					iConnectorService.setUserId(userName);
				}
				// An empty password passes true. Null or placeholder passwords pass the
				// acquireCredentials field, which stays false in this class.
				if("".equals(password)){
					iConnectorService.acquireCredentials(true);
				} else {
					iConnectorService.acquireCredentials(acquireCredentials);
				}

				iConnectorService.connect(monitor);
				
				// Checked only after connect succeeds. Its InitialPathIsMissingException lands in
				// the catch below as an ordinary failure message.
				assertInitialPathExist(monitor);

				this.returnMessage = Messages.TestConnectionRunnableWithProgress_ConnectionOK;
			} catch (Exception e) {
				// Each exception is turned into the failure message using e.getMessage() and kept
				// for getException.
				this.returnMessage = MessageFormat.format(
						Messages.TestConnectionRunnableWithProgress_ConnectionFailed, e
								.getMessage());
				this.exception = e;
			}
		}

	}
	
	/**
	 * Looks up the last segment of the host's initial directory inside its parent through the file
	 * service. Throws when that entry does not exist.
	 */
	private void assertInitialPathExist(IProgressMonitor monitor) throws SystemMessageException, ConnectionException, InitialPathIsMissingException{
		IFileService fileService = RSEUtil.getFileService(host);
		String remoteParent = RSEUtil.getInitialDirectory(host);
		
		IPath path = new Path(remoteParent);
		IPath parent = path.removeLastSegments(1);
		IPath file = null;
		// Zero segments means the root "/", which is accepted without a lookup.
		if(path.segmentCount() -1 == -1 ){ // path is "/"
			return;
		} else if (path.segmentCount() - 1 == 0){ //only child
			// removeFirstSegments(0) leaves "/var" unchanged, so the slashes are removed, leaving
			// "var" under parent "/".
			file = path.removeFirstSegments(path.segmentCount() -1);
			file = new Path(file.toString().replaceAll("/", ""));
		} else { 
			// "/var/www" yields the relative segment "www" under parent "/var".
			file =  path.removeFirstSegments(path.segmentCount() - 1);
		}

		// Both names pass through the normalizers below, which reject null through Assert.
		IHostFile hostFile = fileService.getFile(normalizeParentPath(parent), normalizeChiledPath(file), monitor);
		if(hostFile.exists() == false){
			throw new InitialPathIsMissingException();
		}
		
	}
	
	private String normalizeChiledPath(IPath file) {
		// Fails with an Eclipse assertion failure when file is null.
		Assert.isNotNull(file);
		// Removes every slash, so "/var" becomes "var"; a single relative segment such as "www"
		// passes unchanged.
		return file.toString().replaceAll("/", "");
	}

	private String normalizeParentPath(IPath parent){
		Assert.isNotNull(parent);
		return parent.toString();
	}
	
	public void disconnect() throws InvocationTargetException,
	InterruptedException{
		// Does nothing unless the first connector service is authenticating. In that case it sets
		// the disconnected or failure message.
		if (host != null) {
			setSelectedHost(host);
			IConnectorService[] services = host.getConnectorServices();
			if(services.length > 0 && services[0] instanceof AuthenticatingConnectorService){
				try{
					AuthenticatingConnectorService iConnectorService = (AuthenticatingConnectorService)services[0];
					if(iConnectorService.isConnected()){
					iConnectorService.disconnect(monitor);
					}
					this.returnMessage = Messages.TestConnectionRunnableWithProgress_Disconnected;
				} catch(Exception e){
					this.returnMessage = MessageFormat.format(Messages.TestConnectionRunnableWithProgress_DisconnectionFailed, e.getMessage());
					this.exception = e;
				}
			}	
		}		
	}

	private void setSelectedHost(IHost selectedHost) {
	}

}
