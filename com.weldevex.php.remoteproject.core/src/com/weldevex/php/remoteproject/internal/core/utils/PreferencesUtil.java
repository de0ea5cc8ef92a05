package com.weldevex.php.remoteproject.internal.core.utils;

import com.weldevex.php.remoteproject.core.Activator;
import com.weldevex.php.remoteproject.internal.core.IProjectModeChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IEclipsePreferences.IPreferenceChangeListener;
import org.eclipse.core.runtime.preferences.IEclipsePreferences.PreferenceChangeEvent;

/**
 * Access to the project preferences of the core plug-in (node
 * <code>com.weldevex.php.remoteproject.core</code> of the project scope) and
 * notification of changes of single keys in any project.
 */
public class PreferencesUtil {

	private static final Map<String, List<IProjectModeChangedListener>> LISTENERS = new HashMap<String, List<IProjectModeChangedListener>>();

	private static final Set<IEclipsePreferences> WATCHED_NODES = Collections
			.newSetFromMap(new WeakHashMap<IEclipsePreferences, Boolean>());

	private static final IPreferenceChangeListener DISPATCHER = new IPreferenceChangeListener() {
		@Override
		public void preferenceChange(PreferenceChangeEvent event) {
			List<IProjectModeChangedListener> listeners;
			synchronized (LISTENERS) {
				List<IProjectModeChangedListener> registered = LISTENERS.get(event.getKey());
				if (registered == null) {
					return;
				}
				listeners = new ArrayList<IProjectModeChangedListener>(registered);
			}
			for (IProjectModeChangedListener listener : listeners) {
				listener.propertyChanged((String) event.getOldValue(), (String) event.getNewValue());
			}
		}
	};

	/**
	 * Registers a listener that is told whenever the given key changes in the
	 * core preferences of any project.
	 */
	public static void addProjectModeChangedListener(String key, IProjectModeChangedListener listener) {
		synchronized (LISTENERS) {
			LISTENERS.computeIfAbsent(key, k -> new ArrayList<IProjectModeChangedListener>()).add(listener);
		}
	}

	/**
	 * @return the core preference node of the project; changes to it reach the
	 *         listeners registered through
	 *         {@link #addProjectModeChangedListener(String, IProjectModeChangedListener)}
	 */
	public static IEclipsePreferences getProjectNode(IProject project) {
		IEclipsePreferences node = new ProjectScope(project).getNode(Activator.PLUGIN_ID);
		synchronized (WATCHED_NODES) {
			if (WATCHED_NODES.add(node)) {
				node.addPreferenceChangeListener(DISPATCHER);
			}
		}
		return node;
	}
}
