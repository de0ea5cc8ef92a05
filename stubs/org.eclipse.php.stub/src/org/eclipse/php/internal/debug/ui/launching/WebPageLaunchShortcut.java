/*
 * Stand-in for Eclipse PDT (org.eclipse.php): written from this project's callers; not PDT code.
 * Launch shortcut "Run As > PHP Web Page": runs the selected file through a webPageLaunch configuration
 * whose attribute file_name is the file's workspace path, found or made for it.
 */
package org.eclipse.php.internal.debug.ui.launching;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;

public class WebPageLaunchShortcut implements ILaunchShortcut {

	private static final String TYPE = "org.eclipse.php.debug.core.launching.webPageLaunch"; //$NON-NLS-1$
	private static final String FILE_NAME = "file_name"; //$NON-NLS-1$

	@Override
	public void launch(ISelection selection, String mode) {
		if (selection instanceof IStructuredSelection) {
			launch(Adapters.adapt(((IStructuredSelection) selection).getFirstElement(), IFile.class), mode);
		}
	}

	@Override
	public void launch(IEditorPart editor, String mode) {
		launch(Adapters.adapt(editor.getEditorInput(), IFile.class), mode);
	}

	private void launch(IFile file, String mode) {
		if (file == null) {
			return;
		}
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationType type = manager.getLaunchConfigurationType(TYPE);
		String path = file.getFullPath().toString();
		try {
			for (ILaunchConfiguration configuration : manager.getLaunchConfigurations(type)) {
				if (path.equals(configuration.getAttribute(FILE_NAME, (String) null))) {
					DebugUITools.launch(configuration, mode);
					return;
				}
			}
			ILaunchConfigurationWorkingCopy copy = type.newInstance(null, manager.generateLaunchConfigurationName(file.getName()));
			copy.setAttribute(FILE_NAME, path);
			DebugUITools.launch(copy.doSave(), mode);
		} catch (CoreException e) {
			ErrorDialog.openError(null, "PHP Web Page", e.getMessage(), e.getStatus()); //$NON-NLS-1$
		}
	}
}
