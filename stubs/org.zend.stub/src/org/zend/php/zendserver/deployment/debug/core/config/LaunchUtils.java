/*
 * Stand-in for Zend Studio / Zend SDK (org.zend): written from this project's callers; not Zend code.
 * Zend Server deployment targets are not rebuilt here, so no target's SSH can be configured.
 */
package org.zend.php.zendserver.deployment.debug.core.config;

public class LaunchUtils {

	/** Always false: there are no Zend Server targets in this build. */
	public static boolean configureTargetSSH(String targetId) {
		return false;
	}
}
