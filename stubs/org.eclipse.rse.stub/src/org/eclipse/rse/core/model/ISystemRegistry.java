/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.core.model;

import org.eclipse.rse.core.IRSESystemType;

public interface ISystemRegistry {

	IHost[] getHosts();

	/** Creates and persists a host; the alias must be unique. */
	IHost createHost(IRSESystemType systemType, String aliasName, String hostName, String description) throws Exception;

	/** Removes and persists. */
	void deleteHost(IHost host);
}
