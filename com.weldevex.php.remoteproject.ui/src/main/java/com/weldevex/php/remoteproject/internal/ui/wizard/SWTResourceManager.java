package com.weldevex.php.remoteproject.internal.ui.wizard;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Cache of the colours used by the plug-in, one {@link Color} per RGB value.
 * The colours are device independent, so they may be created on any thread.
 */
public class SWTResourceManager {

	private static final Map<RGB, Color> colors = new HashMap<RGB, Color>();

	public static synchronized Color getColor(int r, int g, int b) {
		return colors.computeIfAbsent(new RGB(r, g, b), Color::new);
	}

	private SWTResourceManager() {
	}
}
