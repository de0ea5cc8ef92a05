/*
 * Asks for a password on behalf of a named application in a modal dialog and returns the entered
 * text to the caller. An instance built with the no-arg constructor serves getPassword. On the UI
 * thread, getPassword creates a second instance parented to the active shell, opens it, and reads
 * that instance's password after it closes. The dialog area shows a lock icon, a formatted prompt
 * and a masked field. The field's text is copied into password only when OK is pressed.
 */
package com.weldevex.php.remoteproject.internal.ui.dialog;

import com.weldevex.php.remoteproject.core.utils.IPermissionDialogProvider;
import com.weldevex.php.remoteproject.internal.ui.Activator;

import java.text.MessageFormat;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

@SuppressWarnings("restriction")
public class GrantPermissionDialog extends Dialog implements
		IPermissionDialogProvider {

	/**
	 * Holds the instance opened by the most recent getPassword call, so its password can still be
	 * read after syncExec returns.
	 */
	private GrantPermissionDialog dialog = null;
	private Text passwordText;
	private String appName;
	private String password;

	public GrantPermissionDialog() {
		super((Shell) null);
	}

	public GrantPermissionDialog(Shell parentShell) {
		super(parentShell);
	}

	public String getPassword(final String appName) {
		// syncExec runs the block on the UI thread and waits for it, and a JFace Dialog blocks on
		// open by default, so the caller gets an answer only after the user closes the dialog.
		Display.getDefault().syncExec(new Runnable() {

			public void run() {
				dialog = new GrantPermissionDialog(Display.getDefault()
						.getActiveShell());
				dialog.setAppName(appName);
				dialog.open();
			}
		});
		// This is null when the dialog is closed without OK, because password is assigned only in
		// okPressed.
		return dialog.password;
	}

	protected void okPressed() {
		// The text is read before super.okPressed closes the dialog and disposes the widget.
		password = passwordText.getText();
		super.okPressed();
	}

	protected Control createDialogArea(Composite parent) {
		Composite comp = (Composite) super.createDialogArea(parent);
		GridData gd = (GridData) comp.getLayoutData();
		gd.widthHint = 300;
		GridLayout layout = (GridLayout) comp.getLayout();
		layout.numColumns = 2;
		layout.marginWidth = 20;
		layout.marginHeight = 20;
		Label icon = new Label(comp, SWT.NONE);
		icon.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		Image image = Activator.getDefault()
				.getImageDescriptor("icons/locked_file.png").createImage(); //$NON-NLS-1$
		icon.setImage(image);
		// Disposing the image together with its label frees the resource that createImage
		// allocates each time the area is built.
		icon.addDisposeListener(e -> image.dispose());
		Label messageLabel = new Label(comp, SWT.WRAP);
		// appName must be set before open, because the prompt is built from it here by filling the
		// bundle's MessageFormat pattern.
		messageLabel.setText(getPromptMessage(appName));
		messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		messageLabel.setBounds(0,0,300,300);
		Label passwordLabel = new Label(comp, SWT.RIGHT);
		passwordLabel.setText(Messages.GrantPermissionDialog_0);
		passwordText = new Text(comp, SWT.BORDER | SWT.PASSWORD | SWT.SINGLE);
		passwordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		getShell().setText(Messages.GrantPermissionDialog_2);
		return comp;
	}

	private void setAppName(String appName) {
		this.appName = appName;
	}

	private String getPromptMessage(String appName) {
		return MessageFormat.format(Messages.GrantPermissionDialog_3, appName);
	}
}
