/*
 * Wraps an SWT message box in a Runnable and keeps the id of the button the user pressed. When no
 * control is given, run borrows the first child of the shell from UIUtil.getShell as the parent.
 */
package com.weldevex.php.remoteproject.internal.ui.utils;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class MessageBoxRunner implements Runnable {
	private String title;
	private String message;
	private int style;
	private Control control;
	/**
	 * Stays null until run has finished; after that holds what MessageBox.open returned.
	 */
	private Integer returnValue = null;
	public MessageBoxRunner(String title, String message, int style, Control control) {
		this.title = title;
		this.message = message;
		this.style = style;
		this.control = control;
	}
	public void run() {
		if (control == null) {
			Shell shell = UIUtil.getShell();
			// we need any control on the UI thread in order to get the parent of the dialog done right
			control = shell.getChildren()[0];
		}
		returnValue = popMessageBox(title, message, style, control);
	}

	public static int popMessageBox(String title, String message, int style, Control control) {
		// Parents the box to the control's shell and blocks until the user closes it.
		MessageBox box = new MessageBox(control.getShell(), style);
		box.setText(title);
		box.setMessage(message);
		return box.open();
	}
	public Integer getReturnValue() {
		return returnValue;
	}
}
