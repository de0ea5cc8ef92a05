/*
 * Static helpers for the plugin's SWT user interface: message dialogs, standard dialog widgets,
 * grid layout defaults, a supported-host check and a decorator refresh. Most dialog helpers come
 * as a version taking a parent shell and one without; the latter gets a shell from getShell, takes
 * its first child control and uses that control's shell as the parent. getShell prefers the active
 * workbench window, then the display's active shell, then the display's first shell.
 */
package com.weldevex.php.remoteproject.internal.ui.utils;

import com.weldevex.php.remoteproject.internal.ui.Activator;
import com.weldevex.php.remoteproject.internal.ui.RemoteDecorator;
import com.weldevex.php.remoteproject.internal.ui.connection.SupportedTypesExtentionPoint;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IDecoratorManager;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class UIUtil {
	public static final int LABEL_WIDTH = 125;
	
	/**
	 * Read once when the class loads, from the bundle's UIUtil_0 entry.
	 */
	private static final String MANAGE = Messages.UIUtil_0;
	
	public static boolean openQuestionMessage(String title, String message,Shell parent){
		// Returns true when the user answers yes.
		return MessageDialog.openQuestion(parent, title, message);
	}
	
	public static boolean openQuestionMessage(String title, String message){
		Shell shell = getShell();
		// Requires the shell to have at least one child; that child's shell becomes the dialog
		// parent.
		Control control = shell.getChildren()[0];
		return openQuestionMessage(title, message, control.getShell());
				
	}
	
	public static void openErrorMessage(Shell parent, String title, String message){
		MessageDialog.openError(parent, title, message);
	}
	
	public static void openErrorMessage(String title, String message){
		Shell shell = getShell();
		Control control = shell.getChildren()[0];
		openErrorMessage(control.getShell(), title, message);
	}
	
	public static void openErrorMessage(Shell parent, String title,
			String message, String detailMessage, Throwable throwable) {
		// The detail message and throwable go into an error Status under the plugin id, which
		// ErrorDialog shows in its details area.
		IStatus status = new Status(IStatus.ERROR,
				Activator.PLUGIN_ID,
				detailMessage, throwable);

		ErrorDialog.openError(parent, title, message, status);
	}

	public static void openErrorMessage(String title, String message,
			String detailMessage, Throwable throwable) {
		Shell shell = getShell();
		Control control = shell.getChildren()[0];
		openErrorMessage(control.getShell(), title, message, detailMessage,
				throwable);
	}
	
	public static void openInformationMessage(String title, String message){
		Shell shell = getShell();
		Control control = shell.getChildren()[0];
		openInformationMessage(title, message, control.getShell());
	}
	
	public static void openInformationMessage(String title, String message,Shell parent){
		MessageDialog.openInformation(parent, title, message);
	}
	
	public static Label createDialogLabel(Composite composite, String text, int style)
	{
		Label lbl = new Label(composite, style);
		lbl.setText(text);
		return lbl;
	}
	
	public static Text createDialogTextBox(Composite composite)
	{
		Text text = new Text(composite, SWT.BORDER | SWT.SINGLE);
		// Each created text or combo takes focus, so when several are created the last one keeps
		// it.
		text.setFocus();
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// The 300 pixel width hint sets a preferred width while FILL_HORIZONTAL lets the field
		// grow with the dialog.
		gd.widthHint = 300;
		text.setLayoutData(gd);
		return text;
	}
	
	public static Combo createDialogCombo(Composite composite)
	{
		Combo combo = new Combo(composite, SWT.READ_ONLY | SWT.BORDER | SWT.DROP_DOWN);	
		combo.setFocus();
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 300;
		combo.setLayoutData(gd);
		return combo;
	}
	
	public static Button createManageButton(Composite composite)
	{
		Button manageButton = new Button(composite, SWT.PUSH);
		manageButton.setText(MANAGE);
		return manageButton;
	}
	
	/**
	 * Changes the given layout in place and returns it for chaining: spacing 3 pixels, margins 3
	 * pixels or none.
	 */
	public static GridLayout initGridLayout(GridLayout layout, boolean margins) {
		layout.horizontalSpacing = 3;
		if (margins) {
			layout.marginWidth = 3;
			layout.marginHeight = 3;
		} else {
			layout.marginWidth = 0;
			layout.marginHeight = 0;
		}
		return layout;
	}
	
	public static boolean isHostTypeSupported(IHost host)
	{
		// Compares the host's system type id with each supported id ignoring case; an empty list
		// means no host is supported.
		List<String> types = SupportedTypesExtentionPoint.getSupportedSystemTypesIds();
		for(String type:types)
		{
			if(type.equalsIgnoreCase(host.getSystemType().getId()))
			{
				return true;				
			}
		}
		return false;
	}
	
	
	public static void refreshDecorations()
	{
		// Queued to run later on the UI thread, so callers on any thread return at once; the
		// update then recomputes the RemoteDecorator labels.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				IDecoratorManager decoratorManager = PlatformUI.getWorkbench().getDecoratorManager();
				decoratorManager.update(RemoteDecorator.ID);				
			}
		});
	}
	
	/**
	 * Package-private so MessageBoxRunner can use it. Returns null when there is no workbench
	 * window and the default display has no shell.
	 */
	static Shell getShell() {
		Shell shell = null;
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) {
			shell = window.getShell();
		} else {
		    // try to find some shell we can use
		    shell = Display.getDefault().getActiveShell();
		    if (shell == null) {
                // Falls back to the first shell of the default display when none is active.
                Shell[] shells = Display.getDefault().getShells();
                if (shells != null && shells.length > 0) {
                    shell = shells[0];
                }
		    }
		}
		return shell;
	}

}
