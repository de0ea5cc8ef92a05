/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.core.model;

import org.eclipse.rse.core.IRSESystemType;
import org.eclipse.rse.core.subsystems.IConnectorService;

public interface IHost {

	String getAliasName();

	void setAliasName(String aliasName);

	/** The same as the alias name. */
	String getName();

	String getHostName();

	void setHostName(String hostName);

	IRSESystemType getSystemType();

	IConnectorService[] getConnectorServices();

	/** null if the host has no such set */
	IPropertySet getPropertySet(String name);

	/** A new, empty set that replaces the set of that name if there is one. */
	IPropertySet createPropertySet(String name);

	/** Persists the whole registry. */
	boolean commit();
}
