/* Stand-in for Zend Studio / Zend SDK (org.zend): written from this project's callers; not Zend code. */
package org.zend.sdklib.mapping;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a project's deployment.properties, in which "folder.includes" and "folder.excludes" list
 * comma-separated project-relative paths (e.g. appdir.includes = public,library). A path is covered by an
 * entry that equals it or is one of its parent folders.
 */
public class MappingModelFactory {

	private static final String FILE = "deployment.properties"; //$NON-NLS-1$

	/** The mapping of the project at projectLocation; null when it has no deployment.properties. */
	public static IMappingModel createDefaultModel(File projectLocation) throws IOException {
		File file = new File(projectLocation, FILE);
		if (!file.isFile())
			return null;
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		return (folder, path) -> covered(properties.getProperty(folder + ".includes"), path) //$NON-NLS-1$
				&& !covered(properties.getProperty(folder + ".excludes"), path) ? folder + '/' + path : null; //$NON-NLS-1$
	}

	private static boolean covered(String entries, String path) {
		if (entries == null)
			return false;
		String normalized = trimSlashes(path.replace('\\', '/'));
		for (String entry : entries.split(",")) { //$NON-NLS-1$
			String e = trimSlashes(entry.trim().replace('\\', '/'));
			if (!e.isEmpty() && (normalized.equals(e) || normalized.startsWith(e + '/')))
				return true;
		}
		return false;
	}

	private static String trimSlashes(String path) {
		int start = 0, end = path.length();
		while (start < end && path.charAt(start) == '/')
			start++;
		while (end > start && path.charAt(end - 1) == '/')
			end--;
		return path.substring(start, end);
	}
}
