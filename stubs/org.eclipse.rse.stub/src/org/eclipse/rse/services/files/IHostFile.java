/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.services.files;

public interface IHostFile {

	String getName();

	String getParentPath();

	String getAbsolutePath();

	boolean isDirectory();

	boolean isFile();

	boolean exists();

	long getSize();

	long getModifiedDate();
}
