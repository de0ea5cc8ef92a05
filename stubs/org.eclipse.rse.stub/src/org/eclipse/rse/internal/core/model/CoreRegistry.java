/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.internal.core.model;

import org.eclipse.rse.core.IRSECoreRegistry;
import org.eclipse.rse.core.IRSESystemType;

public enum CoreRegistry implements IRSECoreRegistry {
	INSTANCE;

	@Override
	public IRSESystemType[] getSystemTypes() {
		return new IRSESystemType[] { SystemType.FTP, SystemType.SSH };
	}

	@Override
	public IRSESystemType getSystemTypeById(String id) {
		for (SystemType type : SystemType.values()) {
			if (type.getId().equals(id)) {
				return type;
			}
		}
		return null;
	}
}
