/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.core;

public interface IRSESystemType {

	String SYSTEMTYPE_FTP_ONLY_ID = "org.eclipse.rse.systemtype.ftp";
	String SYSTEMTYPE_SSH_ONLY_ID = "org.eclipse.rse.systemtype.ssh";

	String getId();

	String getLabel();
}
