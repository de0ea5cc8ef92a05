/*
 * Creates the first permissionDialogProvider extension and calls getPassword twice, each time
 * after registering a handler for the GrantPermissionDialog it opens. The first handler types a
 * password and presses OK; the second types and presses Cancel. The handler records the dialog's
 * icon and label texts into fields that accumulate over both calls, and failures gathers what the
 * handler throws so the first assertion can print it.
 */
package com.weldevex.php.remoteproject.tests;

import static com.weldevex.php.remoteproject.tests.Widgets.all;
import static com.weldevex.php.remoteproject.tests.Widgets.button;
import static com.weldevex.php.remoteproject.tests.Widgets.press;
import static com.weldevex.php.remoteproject.tests.Widgets.when;
import static org.junit.jupiter.api.Assertions.*;

import com.weldevex.php.remoteproject.core.utils.IPermissionDialogProvider;
import com.weldevex.php.remoteproject.internal.ui.dialog.GrantPermissionDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/** The contributed permission dialog asks for the password; OK returns it, Cancel returns null; its icon is released. */
@SuppressWarnings("nls")
public class GrantPermissionTest {

	private final List<Throwable> failures = new ArrayList<Throwable>();
	private final List<String> shown = new ArrayList<String>();
	private final List<Image> icons = new ArrayList<Image>();

	@Test
	public void dialogReturnsTypedPasswordOrNull() throws Exception {
		// created from the extension as PrivilegesUtil does
		IPermissionDialogProvider provider = (IPermissionDialogProvider) Platform.getExtensionRegistry()
				.getConfigurationElementsFor("com.weldevex.php.remoteproject.core.permissionDialogProvider")[0]
				.createExecutableExtension("class");

		// The handler must be registered before getPassword opens the dialog.
		answer("s3cret", IDialogConstants.OK_LABEL);
		assertEquals("s3cret", provider.getPassword("Eclipse"), failures.toString());
		assertTrue(shown.stream().anyMatch(text -> text.contains("Eclipse")), shown.toString());
		// icons.get(0) is the first dialog's image, checked after getPassword has returned.
		assertTrue(icons.get(0).isDisposed(), "the icon is disposed with the dialog");

		answer("typed", IDialogConstants.CANCEL_LABEL);
		// The text typed here is dropped: Cancel makes getPassword return null.
		assertNull(provider.getPassword("Eclipse"));
	}

	/** When the dialog opens: records its labels, types the password and presses the button. */
	private void answer(String password, String buttonLabel) {
		when(GrantPermissionDialog.class, failures, shell -> {
			icons.add(all(shell, Label.class).get(0).getImage());
			// The first Label is taken as the icon; its sibling labels hold the message, which the
			// test expects to contain the argument given to getPassword.
			for (Control label : all(shell, Label.class).get(0).getParent().getChildren()) {
				if (label instanceof Label) {
					shown.add(((Label) label).getText());
				}
			}
			all(shell, Text.class).get(0).setText(password);
			press(button(shell, buttonLabel));
		});
	}
}
