package com.weldevex.php.remoteproject.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

/**
 * Shared driving of the plug-in's widgets: finding the controls of a shell, pressing buttons and choosing items as a
 * user does (by firing the selection event), and answering the dialogs that a call opens.
 */
public final class Widgets {

	/** What a test does on a dialog that opened. */
	public interface ShellAction {
		void run(Shell shell) throws Exception;
	}

	private Widgets() {
	}

	/** The controls of the type below the parent, depth first in the order of creation. */
	public static <T> List<T> all(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth first: a child comes before its own descendants and before its later siblings.
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(all((Composite) child, type));
			}
		}
		return found;
	}

	/** The first control of the type that follows the label. */
	public static <T> T after(Composite parent, String label, Class<T> type) {
		boolean seen = false;
		for (Control control : all(parent, Control.class)) {
			// Label matching is exact. The control returned is the first one of the type found
			// after that label in creation order, however deep it sits.
			if (control instanceof Label && label.equals(((Label) control).getText())) {
				seen = true;
			} else if (seen && type.isInstance(control)) {
				return type.cast(control);
			}
		}
		throw new AssertionError(label);
	}

	public static Button button(Composite parent, String label) {
		// Throws NoSuchElementException when no button has exactly this text.
		return all(parent, Button.class).stream().filter(b -> b.getText().equals(label)).findFirst().get();
	}

	/** The dialog button with the id (MessageDialog: the index of its label), or null (also if the parent is gone). */
	public static Button button(Composite parent, int id) {
		if (parent.isDisposed()) {
			return null;
		}
		// Dialog buttons carry their id, boxed as an Integer, as widget data.
		return all(parent, Button.class).stream().filter(b -> Integer.valueOf(id).equals(b.getData())).findFirst()
				.orElse(null);
	}

	/** The texts of the labels below the parent. */
	public static List<String> labels(Composite parent) {
		return all(parent, Label.class).stream().map(Label::getText).toList();
	}

	public static void press(Button button) {
		// Fired events reach listeners even on a disabled button, so the enabled state is asserted
		// the way a user would find it.
		assertTrue(button.isEnabled(), button.getText());
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Waits (up to 20 s) until the button is enabled, then presses it. */
	public static void pressWhenEnabled(Button button) throws Exception {
		TestServers.waitUntil(button.getText() + " enabled", button::isEnabled); //$NON-NLS-1$
		press(button);
	}

	public static void select(Combo combo, String item) {
		// If the item is missing, indexOf gives -1 and the selection does not change; the text
		// check then fails. select does not fire a Selection event, so one is fired by hand.
		combo.select(combo.indexOf(item));
		assertEquals(item, combo.getText());
		combo.notifyListeners(SWT.Selection, new Event());
	}

	/** Waits for the (first) tree of the dialog to show items, then presses Finish once it is enabled. */
	public static void finishWhenTreeFilled(Shell shell, String treeName) throws Exception {
		// Throws if the dialog has no tree at all.
		Tree tree = all(shell, Tree.class).get(0);
		TestServers.waitUntil(treeName, () -> tree.getItemCount() > 0);
		pressWhenEnabled(button(shell, IDialogConstants.FINISH_LABEL));
	}

	/**
	 * Waits (up to 20 s) for a new dialog with the button, records its labels, runs the action (if any) on it and presses
	 * the button. Call it before the call that opens the dialog.
	 */
	public static List<String> answer(String label, Consumer<Shell> action) {
		// The shells that are open now are remembered, so only a dialog opened afterwards can
		// match.
		List<Shell> old = Arrays.asList(Display.getCurrent().getShells());
		List<String> texts = new ArrayList<String>();
		Predicate<Shell> wanted = shell -> !old.contains(shell)
				&& all(shell, Button.class).stream().anyMatch(b -> b.getText().equals(label));
		poll(20000, wanted, shell -> {
			texts.addAll(labels(shell));
			if (action != null) {
				action.accept(shell);
			}
			button(shell, label).notifyListeners(SWT.Selection, new Event());
		});
		return texts;
	}

	/**
	 * Runs the action on the first visible dialog of the type that opens within 30 s; what the action throws is added
	 * to the failures, and the dialog is closed. Call it before the call that opens the dialog.
	 */
	public static void when(Class<?> dialogType, List<Throwable> failures, ShellAction action) {
		poll(30000, shell -> dialogType.isInstance(shell.getData()), shell -> {
			try {
				action.run(shell);
			} catch (Throwable e) {
				// Catching Throwable also catches assertion failures. Closing the shell lets the
				// blocking open call return, so the test does not hang.
				failures.add(e);
				shell.close();
			}
		});
	}

	/** Looks every 100 ms, for the given time, for a visible shell that is wanted, and runs the action on the first. */
	private static void poll(long millis, Predicate<Shell> wanted, Consumer<Shell> action) {
		Display display = Display.getCurrent();
		// The timers run only while the UI thread dispatches events, for example inside a modal
		// dialog's loop. If nothing matches before the deadline, polling just stops and nothing is
		// reported.
		long deadline = System.currentTimeMillis() + millis;
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && wanted.test(shell)) {
						action.accept(shell);
						// The action runs on one matching shell only, and polling ends there.
						return;
					}
				}
				if (System.currentTimeMillis() < deadline) {
					display.timerExec(100, this);
				}
			}
		});
	}
}
