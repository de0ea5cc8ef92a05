/* Stand-in for Eclipse PDT (org.eclipse.php): written from this project's callers; not PDT code. */
package org.eclipse.php.internal.ui.wizards;

import java.util.HashMap;
import java.util.Map;

/** The values a wizard's fragments share, by key. */
public class WizardModel {

	private final Map<String, Object> objects = new HashMap<>();

	public void putObject(String key, Object value) {
		objects.put(key, value);
	}

	public Object getObject(String key) {
		return objects.get(key);
	}
}
