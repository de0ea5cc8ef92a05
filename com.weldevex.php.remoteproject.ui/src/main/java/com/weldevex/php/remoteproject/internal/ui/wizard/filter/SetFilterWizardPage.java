/*
 * The page shows the edited element's inclusion and exclusion patterns in two SWT lists, lets the
 * user add, edit and remove them through input dialogs, and returns them as paths. createControl
 * builds both lists through createPatternList and keeps only the returned List widgets.
 * getInclusionPattern and getExclusionPattern read those widgets directly, so they need
 * createControl to have run and the widgets to be alive. Entered text goes through askPatterns,
 * which splits it into trimmed non-empty lines, then through addPatterns, which skips patterns the
 * list already holds.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard.filter;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

/**
 * Wizard page editing the inclusion and the exclusion patterns of an
 * {@link IListElement}: two pattern lists, each with Add, Add Multiple, Edit
 * and Remove buttons.
 */
public class SetFilterWizardPage extends WizardPage {

	/**
	 * Read only in createControl to fill the lists; edited patterns leave the page through the
	 * getters, not through this element.
	 */
	private final IListElement entryToEdit;

	/**
	 * Null until createControl runs, so the getters throw a NullPointerException if called
	 * earlier.
	 */
	private List inclusionList;

	private List exclusionList;

	public SetFilterWizardPage(IListElement entryToEdit) {
		super("SetFilterWizardPage"); //$NON-NLS-1$
		this.entryToEdit = entryToEdit;
		setTitle(Messages.ExclusionInclusionDialog_title);
		setDescription(Messages.ExclusionInclusionDialog_description2);
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		// Two columns: each list sits in the first with its button column beside it, while each
		// label spans both.
		composite.setLayout(new GridLayout(2, false));
		inclusionList = createPatternList(composite, entryToEdit.getIncluded(), true);
		exclusionList = createPatternList(composite, entryToEdit.getExcluded(), false);
		Dialog.applyDialogFont(composite);
		setControl(composite);
	}

	public IPath[] getInclusionPattern() {
		return toPaths(inclusionList);
	}

	public IPath[] getExclusionPattern() {
		return toPaths(exclusionList);
	}

	/**
	 * An empty list gives an empty array; each item is parsed back into a Path.
	 */
	private static IPath[] toPaths(List list) {
		String[] items = list.getItems();
		IPath[] paths = new IPath[items.length];
		for (int i = 0; i < items.length; i++) {
			paths[i] = new Path(items[i]);
		}
		return paths;
	}

	private List createPatternList(Composite parent, IPath[] patterns, final boolean inclusion) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(inclusion ? Messages.ExclusionInclusionDialog_inclusion_pattern_label
				: Messages.ExclusionInclusionDialog_exclusion_pattern_label);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		// SWT.MULTI lets several patterns be selected so Remove can drop them in one step.
		final List list = new List(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		// About six rows tall, taken from the list's own item height so it follows the font.
		data.heightHint = list.getItemHeight() * 6;
		list.setLayoutData(data);
		for (IPath pattern : patterns) {
			list.add(pattern.toString());
		}

		Composite buttons = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		buttons.setLayout(layout);
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		final String prompt = inclusion ? Messages.SetFilterWizardPage_InclusionPattern
				: Messages.SetFilterWizardPage_ExclusionPattern;

		createButton(buttons, inclusion ? Messages.ExclusionInclusionDialog_inclusion_pattern_add
				: Messages.ExclusionInclusionDialog_exclusion_pattern_add).addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// A cancelled dialog yields an empty array, so nothing is added.
						addPatterns(list, askPatterns(Messages.ExclusionInclusionDialog_title, prompt, "", false)); //$NON-NLS-1$
					}
				});
		createButton(buttons, inclusion ? Messages.ExclusionInclusionDialog_inclusion_pattern_add_multiple
				: Messages.ExclusionInclusionDialog_exclusion_pattern_add_multiple).addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// One pattern per line. Duplicates are skipped both against existing items
						// and among the entered lines, because each add is already visible to the
						// next indexOf.
						addPatterns(list, askPatterns(
								inclusion ? Messages.ExclusionInclusionDialog_ChooseInclusionPattern_title
										: Messages.ExclusionInclusionDialog_ChooseExclusionPattern_title,
								inclusion ? Messages.ExclusionInclusionDialog_ChooseInclusionPattern_description
										: Messages.ExclusionInclusionDialog_ChooseExclusionPattern_description,
								"", true)); //$NON-NLS-1$
					}
				});
		final Button edit = createButton(buttons, inclusion ? Messages.ExclusionInclusionDialog_inclusion_pattern_edit
				: Messages.ExclusionInclusionDialog_exclusion_pattern_edit);
		final Button remove = createButton(buttons, inclusion ? Messages.ExclusionInclusionDialog_inclusion_pattern_remove
				: Messages.ExclusionInclusionDialog_exclusion_pattern_remove);
		// Shared by the Edit button and the list's default selection, a double-click, which
		// reaches it even while Edit is disabled.
		final Runnable editSelected = new Runnable() {
			@Override
			public void run() {
				// The index is read before the count check, but it is used only when exactly one
				// item is selected.
				int index = list.getSelectionIndex();
				if (list.getSelectionCount() != 1) {
					return;
				}
				String[] result = askPatterns(Messages.ExclusionInclusionDialog_title, prompt, list.getItem(index), false);
				// An empty result means the dialog was cancelled or the input was blank; the old
				// item then stays.
				if (result.length > 0) {
					list.setItem(index, result[0]);
				}
			}
		};
		edit.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				editSelected.run();
			}
		});
		remove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Removes every selected index at once. A programmatic removal fires no selection
				// event, so both buttons are disabled by hand.
				list.remove(list.getSelectionIndices());
				edit.setEnabled(false);
				remove.setEnabled(false);
			}
		});
		list.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Edit needs exactly one selected item, Remove at least one.
				edit.setEnabled(list.getSelectionCount() == 1);
				remove.setEnabled(list.getSelectionCount() > 0);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				editSelected.run();
			}
		});
		// Both start disabled because a new list has no selection.
		edit.setEnabled(false);
		remove.setEnabled(false);
		return list;
	}

	private static Button createButton(Composite parent, String text) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return button;
	}

	private static void addPatterns(List list, String[] patterns) {
		for (String pattern : patterns) {
			// Exact string match, so a pattern differing only in case is still added.
			if (list.indexOf(pattern) == -1) {
				list.add(pattern);
			}
		}
	}

	/**
	 * Asks for one pattern, or for several patterns one per line.
	 * 
	 * @return the non-empty trimmed patterns entered, none if cancelled
	 */
	private String[] askPatterns(String title, String message, String initialValue, final boolean multiple) {
		// The null validator lets any text, even empty text, be confirmed.
		InputDialog dialog = new InputDialog(getShell(), title, message, initialValue, null) {
			@Override
			protected int getInputTextStyle() {
				// Multiple mode swaps the single-line input for a multi-line scrolling text.
				return multiple ? SWT.MULTI | SWT.BORDER | SWT.V_SCROLL : super.getInputTextStyle();
			}

			@Override
			protected Control createDialogArea(Composite parent) {
				Control area = super.createDialogArea(parent);
				// The cast relies on InputDialog laying out its text with GridData; the hint makes
				// it about six lines tall.
				if (multiple) {
					((GridData) getText().getLayoutData()).heightHint = convertHeightInCharsToPixels(6);
				}
				return area;
			}
		};
		if (dialog.open() != Window.OK) {
			return new String[0];
		}
		java.util.List<String> patterns = new java.util.ArrayList<String>();
		// \R matches \n, \r\n and \r, so the input "a\n\n b " gives ["a", "b"], and single-line
		// input gives at most one pattern.
		for (String line : dialog.getValue().split("\\R")) { //$NON-NLS-1$
			if (!line.trim().isEmpty()) {
				patterns.add(line.trim());
			}
		}
		return patterns.toArray(new String[patterns.size()]);
	}
}
