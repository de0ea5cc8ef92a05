/*
 * Adds no behaviour of its own: every argument passes unchanged to
 * FilteredResourcesSelectionDialog, which uses container to scope the search and typesMask to
 * limit resource kinds.
 */
package com.weldevex.php.remoteproject.internal.ui.dialog;

import org.eclipse.core.resources.IContainer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.FilteredResourcesSelectionDialog;

/**
 * ResourceSelectionDialog shown for a selected RSE project.
 */
public class RSEFilteredResourcesSelectionDialog extends
		FilteredResourcesSelectionDialog {

	public RSEFilteredResourcesSelectionDialog(Shell shell, boolean multi,
			IContainer container, int typesMask) {
		super(shell, multi, container, typesMask);
	}

}
