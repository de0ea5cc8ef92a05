/* Stand-in for Eclipse PDT (org.eclipse.php): written from this project's callers; not PDT code. */
package org.eclipse.php.internal.ui.util;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;

/** Image descriptors of image files below a base URL. */
public class PHPPluginImages {

	/** The image base/prefix/name; the missing-image descriptor if base is null or the URL is malformed. */
	public static ImageDescriptor create(URL base, String prefix, String name) {
		if (base == null)
			return ImageDescriptor.getMissingImageDescriptor();
		try {
			return ImageDescriptor.createFromURL(new URL(base, prefix + '/' + name));
		} catch (MalformedURLException e) {
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}
}
