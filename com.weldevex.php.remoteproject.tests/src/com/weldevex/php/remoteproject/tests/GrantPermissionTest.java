package com.weldevex.php.remoteproject.tests;

import static org.junit.jupiter.api.Assertions.*;

import com.weldevex.php.remoteproject.core.utils.IPermissionDialogProvider;
import com.weldevex.php.remoteproject.internal.ui.dialog.GrantPermissionDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.Test;

/** Job 12: the contributed permission dialog asks for the password; OK returns it, Cancel returns null. */
@SuppressWarnings("nls")
public class GrantPermissionTest {

	private final List<String> shown = new ArrayList<String>();

	@Test
	public void dialogReturnsTypedPasswordOrNull() throws Exception {
		// created from the extension as PrivilegesUtil does
		IPermissionDialogProvider provider = (IPermissionDialogProvider) Platform.getExtensionRegistry()
				.getConfigurationElementsFor("com.weldevex.php.remoteproject.core.permissionDialogProvider")[0]
				.createExecutableExtension("class");

		answer("s3cret", IDialogConstants.OK_LABEL);
		assertEquals("s3cret", provider.getPassword("Eclipse"));
		assertTrue(shown.stream().anyMatch(text -> text.contains("Eclipse")), shown.toString());

		answer("typed", IDialogConstants.CANCEL_LABEL);
		assertNull(provider.getPassword("Eclipse"));
	}

	/** When the dialog opens: records its labels, types the password and presses the button. */
	private void answer(String password, String button) {
		Display display = Display.getCurrent();
		long deadline = System.currentTimeMillis() + 30000;
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && shell.getData() instanceof GrantPermissionDialog) {
						try {
							for (Control label : find(shell, Label.class, null).getParent().getChildren()) {
								if (label instanceof Label) {
									shown.add(((Label) label).getText());
								}
							}
							find(shell, Text.class, null).setText(password);
							find(shell, Button.class, button).notifyListeners(SWT.Selection, new Event());
						} catch (RuntimeException e) {
							shell.close();
							throw e;
						}
						return;
					}
				}
				if (System.currentTimeMillis() < deadline) {
					display.timerExec(100, this);
				}
			}
		});
	}

	private static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child) && (text == null || text.equals(((Button) child).getText()))) {
				return type.cast(child);
			}
			T found = child instanceof Composite ? find((Composite) child, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
