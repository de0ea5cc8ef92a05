package com.weldevex.php.remoteproject.core.utils;

import com.weldevex.php.remoteproject.core.Activator;
import com.weldevex.php.remoteproject.internal.core.Messages;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;

/**
 * Makes a local folder writable for the current user, asking for the
 * administrator password through the {@link IPermissionDialogProvider}
 * contributed to the extension point
 * <code>com.weldevex.php.remoteproject.core.permissionDialogProvider</code>.
 */
public class PrivilegesUtil {

	private static final String PROVIDER_POINT = Activator.PLUGIN_ID + ".permissionDialogProvider"; //$NON-NLS-1$

	/**
	 * @return <code>true</code> if the folder is writable, at once or after the
	 *         user gave the password and the folder was handed to the current
	 *         user with <code>sudo -S chown -R</code>
	 */
	public static boolean elevate(IPath folder) {
		File directory = folder.toFile();
		if (directory.canWrite()) {
			return true;
		}
		IPermissionDialogProvider provider = getProvider();
		String password = provider == null ? null : provider.getPassword(Messages.PrivilegesUtil_ApplicationName);
		if (password == null) {
			return false;
		}
		try {
			Process process = new ProcessBuilder("sudo", "-S", "-p", "", "chown", "-R", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
					System.getProperty("user.name"), directory.getAbsolutePath()).redirectErrorStream(true).start(); //$NON-NLS-1$
			try (OutputStream input = process.getOutputStream()) {
				input.write((password + "\n").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
			}
			process.getInputStream().readAllBytes();
			process.waitFor();
		} catch (IOException e) {
			Activator.logError(e);
			return false;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
		return directory.canWrite();
	}

	private static IPermissionDialogProvider getProvider() {
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor(PROVIDER_POINT)) {
			try {
				return (IPermissionDialogProvider) element.createExecutableExtension("class"); //$NON-NLS-1$
			} catch (CoreException e) {
				Activator.logError(e);
			}
		}
		return null;
	}
}
