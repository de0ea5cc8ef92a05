package com.weldevex.php.remoteproject.core.utils;

/**
 * Asks the user for the administrator password. Contributed through the
 * extension point
 * <code>com.weldevex.php.remoteproject.core.permissionDialogProvider</code>.
 */
public interface IPermissionDialogProvider {

	/**
	 * @param appName
	 *            the name of the application that asks
	 * @return the password, or <code>null</code> if the user cancelled
	 */
	String getPassword(String appName);
}
