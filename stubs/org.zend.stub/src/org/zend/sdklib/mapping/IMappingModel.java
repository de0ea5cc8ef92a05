/* Stand-in for Zend Studio / Zend SDK (org.zend): written from this project's callers; not Zend code. */
package org.zend.sdklib.mapping;

import java.io.IOException;

/** The deployment mapping of a project: which project paths go into which package folder. */
public interface IMappingModel {

	/**
	 * The path in the package ("folder/projectRelativePath") of a project-relative path that the folder's
	 * includes cover and its excludes do not; null otherwise.
	 */
	String getPackagePath(String folder, String projectRelativePath) throws IOException;
}
