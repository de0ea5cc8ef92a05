/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.core.subsystems;

import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.model.IPropertySet;

public interface IConnectorService {

	IHost getHost();

	int getPort();

	void setPort(int port);

	String getUserId();

	void setUserId(String userId);

	/** The host's property set of that name (null if none). */
	IPropertySet getPropertySet(String name);
}
