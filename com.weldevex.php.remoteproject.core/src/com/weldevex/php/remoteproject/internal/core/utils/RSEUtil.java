package com.weldevex.php.remoteproject.internal.core.utils;

import com.weldevex.php.remoteproject.internal.core.Messages;

import java.net.ConnectException;
import java.util.UUID;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.rse.core.IRSESystemType;
import org.eclipse.rse.core.RSECorePlugin;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.model.IProperty;
import org.eclipse.rse.core.model.IPropertySet;
import org.eclipse.rse.core.model.ISystemRegistry;
import org.eclipse.rse.core.subsystems.AuthenticatingConnectorService;
import org.eclipse.rse.services.files.IFileService;

/**
 * Access to the RSE hosts (connection profiles), their system types, their
 * connection and file service, and the values this plug-in keeps on a host
 * (property set "Remote Project": a GUID and the initial directory).
 */
public class RSEUtil {

	/**
	 * Name of the property set on each host. Renaming it hides the GUIDs and directories already
	 * stored under the old name.
	 */
	private static final String PROPERTY_SET = "Remote Project"; //$NON-NLS-1$
	private static final String GUID = "guid"; //$NON-NLS-1$
	private static final String INITIAL_DIRECTORY = "initialDirectory"; //$NON-NLS-1$

	private static ISystemRegistry getRegistry() {
		return RSECorePlugin.getTheSystemRegistry();
	}

	public static IHost[] getAllHosts() {
		return getRegistry().getHosts();
	}

	/**
	 * @return the host with the given alias, or <code>null</code>
	 */
	public static IHost getHostAliasName(String aliasName) {
		// The first match wins. aliasName must not be null, or equals throws a
		// NullPointerException.
		for (IHost host : getAllHosts()) {
			if (aliasName.equals(host.getAliasName())) {
				return host;
			}
		}
		return null;
	}

	/**
	 * @return the host carrying the given GUID, or <code>null</code>
	 */
	public static IHost getHostByGuid(String guid) {
		// A null guid matches no host, not even hosts without a GUID, whose getGuid is also null.
		if (guid == null) {
			return null;
		}
		for (IHost host : getAllHosts()) {
			if (guid.equals(getGuid(host))) {
				return host;
			}
		}
		return null;
	}

	/**
	 * @return the GUID of the host, or <code>null</code> if it has none
	 */
	public static String getGuid(IHost host) {
		return getProperty(host, GUID);
	}

	public static boolean hasGuid(IHost host) {
		return getGuid(host) != null;
	}

	/**
	 * Gives the host a new GUID and persists it.
	 */
	public static void createGUIDPropSet(IHost host) {
		// Overwrites any existing GUID, so a lookup by the old GUID no longer finds this host.
		setProperty(host, GUID, UUID.randomUUID().toString());
		host.commit();
	}

	public static boolean hostExist(IHost host) {
		if (host == null) {
			return false;
		}
		for (IHost existing : getAllHosts()) {
			if (existing.equals(host)) {
				return true;
			}
		}
		return false;
	}

	public static void deleteHost(IHost host) {
		getRegistry().deleteHost(host);
	}

	/**
	 * Creates and persists a host whose alias and host name are the given
	 * name; fails if the alias is taken.
	 */
	public static IHost createHost(String hostName, IRSESystemType systemType) throws Exception {
		return getRegistry().createHost(systemType, hostName, hostName, ""); //$NON-NLS-1$
	}

	public static IRSESystemType[] getSystemTypes() {
		return RSECorePlugin.getTheCoreRegistry().getSystemTypes();
	}

	/**
	 * @return the system type with the given label (e.g. "FTP Only"), or
	 *         <code>null</code>
	 */
	public static IRSESystemType getSystemTypeByAlias(String label) {
		for (IRSESystemType type : getSystemTypes()) {
			// A null label never matches, since equals is called on the type's label.
			if (type.getLabel().equals(label)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * @return the host's initial directory: the remote folder that upload
	 *         folders are relative to; "/" when none is set
	 */
	public static String getInitialDirectory(IHost host) {
		String directory = getProperty(host, INITIAL_DIRECTORY);
		// Blank or missing gives "/"; otherwise the value is trimmed, e.g. "  www " gives "www".
		return directory == null || directory.trim().isEmpty() ? "/" : directory.trim(); //$NON-NLS-1$
	}

	/**
	 * Sets the host's initial directory; the caller commits the host.
	 */
	public static void setInitialDirectory(IHost host, String directory) {
		setProperty(host, INITIAL_DIRECTORY, directory);
	}

	public static IFileService getFileService(IHost host) {
		return getConnectorService(host).getFileService();
	}

	/**
	 * Connects the host's connector service unless it is connected.
	 * 
	 * @param reacquireCredentials
	 *            ask for the password even if one is kept
	 * @throws ConnectException
	 *             if the connection fails
	 */
	public static void connectToHost(IHost host, boolean reacquireCredentials) throws ConnectException {
		AuthenticatingConnectorService service = getConnectorService(host);
		// If already connected, the method returns without asking for credentials, even when
		// reacquireCredentials is true.
		if (service.isConnected()) {
			return;
		}
		try {
			service.acquireCredentials(reacquireCredentials);
			service.connect(new NullProgressMonitor());
		} catch (Exception e) {
			// Any exception from acquiring credentials or connecting becomes a ConnectException
			// naming the host alias. ConnectException has no cause constructor, so initCause keeps
			// the original.
			ConnectException exception = new ConnectException(
					NLS.bind(Messages.RSEUtil_ConnectionFailed, host.getAliasName(), e.getMessage()));
			exception.initCause(e);
			throw exception;
		}
	}

	private static AuthenticatingConnectorService getConnectorService(IHost host) {
		// Only the first connector service is used, and it must be authenticating. A host with
		// none throws ArrayIndexOutOfBoundsException; another kind throws ClassCastException.
		return (AuthenticatingConnectorService) host.getConnectorServices()[0];
	}

	private static String getProperty(IHost host, String key) {
		// A null host or a missing set reads as unset (null).
		IPropertySet set = host == null ? null : host.getPropertySet(PROPERTY_SET);
		return set == null ? null : set.getPropertyValue(key);
	}

	private static void setProperty(IHost host, String key, String value) {
		// Unlike getProperty, host must not be null here. The set is created on first write.
		IPropertySet set = host.getPropertySet(PROPERTY_SET);
		if (set == null) {
			set = host.createPropertySet(PROPERTY_SET);
		}
		IProperty property = set.getProperty(key);
		if (property != null) {
			property.setValue(value);
		} else {
			set.addProperty(key, value);
		}
	}
}
