package com.weldevex.php.remoteproject.internal.core;

/**
 * Notified when a project setting watched through
 * {@link com.weldevex.php.remoteproject.internal.core.utils.PreferencesUtil#addProjectModeChangedListener(String, IProjectModeChangedListener)}
 * changes.
 */
public interface IProjectModeChangedListener {

	void propertyChanged(String oldValue, String value);
}
