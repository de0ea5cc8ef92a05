package com.weldevex.php.remoteproject.internal.ui.connection;

import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.weldevex.php.remoteproject.core.connection.ConnectionException;
import com.weldevex.php.remoteproject.internal.core.utils.RSEUtil;
import com.weldevex.php.remoteproject.internal.ui.Activator;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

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

/**
 * Tests a connection to the host with the given user, password and port. The outcome is left as
 * text in getReturnMessage rather than thrown.
 */
@SuppressWarnings("restriction")
public class TestConnectionRunnableWithProgress implements IRunnableWithProgress 
{	
	protected IHost host;
	
	private String userName;
	private String password;

	/**
	 * Null until run finishes. After that it holds either the success text or the failure text
	 * with the exception message.
	 */
	public String getReturnMessage() {
		return returnMessage;
	}

	private String returnMessage = null;

	private IProgressMonitor monitor;
	private boolean acquireCredentials = false;
	private int port;

	public TestConnectionRunnableWithProgress(String userName, String password, IHost host, int timeout, int portNumber)
	{
		this.userName = userName;
		this.password = password;		
		this.host = host;
		this.port = portNumber;
	}
	
	public void run(IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException 
	{
		this.monitor = monitor;
		handelTestConnectionEvent(host, monitor);		
	}
	
	public void handelTestConnectionEvent(IHost connectedHost, IProgressMonitor monitor) throws InvocationTargetException, InterruptedException  {
		if (connectedHost == null)
		{
			return;
		}
		
		setSelectedHost(connectedHost);
		IConnectorService[] services = connectedHost.getConnectorServices();	
		IConnectorService sysService = null;
		// Only the first connector service is used, and only when it is an
		// AuthenticatingConnectorService.
		if (services.length > 0 &&  services[0] instanceof AuthenticatingConnectorService)
		{
			sysService = services[0];			
		}					
		try {
			sysService.setPort(port);
			if (port != 22){
				verifyKnownHosts(connectedHost, port);
			}		
			AuthenticatingConnectorService iConnectorService = (AuthenticatingConnectorService)services[0];
			monitor.beginTask("Connecting...", IProgressMonitor.UNKNOWN); //$NON-NLS-1$								
			//If already exist active connection but required to connect using user name and password or anonymously.
			//So, we need to disconnect and connect with the required values.
			if (iConnectorService.isConnected()){
				iConnectorService.disconnect(monitor);
			}
			
			//Set password when connect using user name and password
			if (userName != null
					&& password != null 
					&& !password.isEmpty()
					&& !password.equals("DUMMYPASSWORD")) { //$NON-NLS-1$
				
				iConnectorService.setPassword(userName, password, true, true);
			} else if (userName != null) {
				// An empty password or the DUMMYPASSWORD marker is not stored; only the user id is
				// set.
				iConnectorService.setUserId(userName);

			}					
			
			// An empty password forces a credentials prompt. Otherwise the acquireCredentials flag
			// decides.
			if ("".equals(password)) { //$NON-NLS-1$
				iConnectorService.acquireCredentials(true);
			} else {
				iConnectorService.acquireCredentials(acquireCredentials);
			}						
			iConnectorService.connect(monitor);	
			// Runs after connect because it needs the open file service. A missing initial
			// directory counts as a failed test.
			assertInitialPathExist(monitor);
			returnMessage = com.weldevex.php.remoteproject.internal.ui.connection.ftp.Messages.TestConnectionRunnableWithProgress_ConnectionOK;						        
		}
		catch(Exception e)
		{
			// Every exception, including a missing initial directory, ends here. It is logged and
			// turned into the message; nothing is rethrown.
			returnMessage = MessageFormat.format(com.weldevex.php.remoteproject.internal.ui.connection.ftp.Messages.TestConnectionRunnableWithProgress_ConnectionFailed, e.getMessage());
			Activator.logError(e);					
		}
	}
	
	/**
	 * Checks that the host's initial directory exists on the remote side.
	 * 
	 * @param monitor
	 * @throws InitialPathIsMissingException 
	 * @throws ConnectionException 
	 * @throws SystemMessageException 
	 */
	protected void assertInitialPathExist(IProgressMonitor monitor) throws SystemMessageException, ConnectionException, InitialPathIsMissingException {
		IFileService service = RSEUtil.getFileService(host);
		String remoteParent = RSEUtil.getInitialDirectory(host);
		// Splits the initial directory into parent and last segment for getFile. For example,
		// "/var/www" gives parent "/var" and name "www".
		IPath path = new Path(remoteParent);
		IPath parent = path.removeLastSegments(1);
		IPath file = null;
		// Zero segments, such as "/", means there is nothing to check.
		if (path.segmentCount() - 1 == -1)
		{
			return;
		}
		if (path.segmentCount() - 1 == 0)
		{
			// For a single segment, removeFirstSegments(0) keeps the separators, so they are
			// stripped. For example, "/www/" gives name "www" with parent "/".
			file = path.removeFirstSegments(path.segmentCount() - 1);
			file = new Path(file.toString().replaceAll("/", "")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else
		{
			file = path.removeFirstSegments(path.segmentCount() - 1);
		}
		
		IHostFile hostFile = service.getFile(parent.toString(), file.toString(), monitor);
		if (!hostFile.exists())
		{
			throw new InitialPathIsMissingException(path);
		}		
	}
	
	
	
	private void setSelectedHost(IHost connectedHost) {
	}

	@SuppressWarnings("boxing")
	private void verifyKnownHosts(IHost host, int port) {
		JSch jsch = JSchCorePlugin.getPlugin().getJSch();
		JSchCorePlugin.getPlugin().loadKnownHosts();
		HostKeyRepository knownHosts = jsch.getHostKeyRepository();		
		HostKey[] hostKeys = knownHosts.getHostKey();
		if (hostKeys != null)
		{
			String hostName = host.getHostName();			
			String hostAndPort = new StringBuilder("[").append(hostName).append("]:" + port).toString(); //$NON-NLS-1$ //$NON-NLS-2$
			for (HostKey hostKey : hostKeys)
			{
				String keyName = hostKey.getHost();
				if (keyName.contains(",")) //$NON-NLS-1$
				{
					// For a comma list, the whole entry is removed once one of its names matches
					// the host.
					String[] separateNames = keyName.split(","); //$NON-NLS-1$
					for (String separateName : separateNames)
					{
						if (!separateName.equals(hostAndPort))
						{
							if (getHostName(separateName).equals(hostName))
							{							
								knownHosts.remove(hostKey.getHost(), hostKey.getType());											
								break;
							}
						}
					}					
				}
				else
				{
					if (!keyName.equals(hostAndPort))
					{
						if (getHostName(keyName).equals(hostName))
						{							
							knownHosts.remove(hostKey.getHost(), hostKey.getType());											
						}
					}
				}
				
			}			
		}	
	}

	/**
	 * Strips the surrounding brackets of a "[host]:port" known-hosts entry.
	 * 
	 * @param host
	 * @return the host name without brackets and port
	 */
	private String getHostName(String host) {
		if (host.startsWith("[")) //$NON-NLS-1$
		{
			return host.substring(1, host.indexOf("]")); //$NON-NLS-1$
		}
		else
		{
			return host;
		}		
	}
}
