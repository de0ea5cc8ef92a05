/*
 * Opens the filter wizard on a three-file project, adds one inclusion pattern and one exclusion
 * pattern through the Add buttons, and finishes. It then checks that ProjectHelper reads back
 * exactly those patterns. It also checks that the visitor ProjectHelper returns marks the expected
 * files of a freshly built LocalResourceModel. The dialog is opened without blocking so this
 * thread keeps driving its widgets, and tearDown closes a dialog that is still showing before it
 * deletes the project.
 */
package com.weldevex.php.remoteproject.tests;

import static com.weldevex.php.remoteproject.tests.Widgets.all;
import static com.weldevex.php.remoteproject.tests.Widgets.answer;
import static com.weldevex.php.remoteproject.tests.Widgets.button;
import static com.weldevex.php.remoteproject.tests.Widgets.press;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.weldevex.php.remoteproject.internal.core.resource.model.LocalResourceModel;
import com.weldevex.php.remoteproject.internal.core.utils.ProjectHelper;
import com.weldevex.php.remoteproject.internal.ui.wizard.filter.EditFilterWizard;
import com.weldevex.php.remoteproject.internal.ui.wizard.filter.ListElement;
import com.weldevex.php.remoteproject.internal.ui.wizard.filter.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The filter wizard saves a project's patterns, and the upload tree applies them. */
public class FiltersTest {

	private WizardDialog dialog;
	private IProject project;

	@AfterEach
	public void tearDown() throws Exception {
		// A closed JFace window has no shell, so a dialog already ended by Finish is not closed a
		// second time.
		if (dialog != null && dialog.getShell() != null) {
			dialog.close();
		}
		if (project != null) {
			project.delete(true, true, null);
		}
	}

	@Test
	public void savesPatternsThatTheUploadTreeApplies() throws Exception {
		project = TestServers.createProject("index.php", "", "readme.txt", "", "lib/util.php", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		// The element starts from the project's stored patterns, which is the state the wizard
		// edits and saves on Finish.
		ListElement element = new ListElement();
		element.setProject(project);
		element.setInclusion(ProjectHelper.getInclusionPatterns(project));
		element.setExclusion(ProjectHelper.getExclusionPatterns(project));
		dialog = new WizardDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(),
				new EditFilterWizard(element));
		// Without this, open() would run the dialog's event loop and would not return until the
		// dialog closed.
		dialog.setBlockOnOpen(false);
		dialog.open();
		Shell shell = dialog.getShell();
		addPattern(button(shell, Messages.ExclusionInclusionDialog_inclusion_pattern_add), "**/*.php"); //$NON-NLS-1$
		addPattern(button(shell, Messages.ExclusionInclusionDialog_exclusion_pattern_add), "lib/"); //$NON-NLS-1$
		press(button(shell, IDialogConstants.FINISH_LABEL));

		assertArrayEquals(new IPath[] { new Path("**/*.php") }, ProjectHelper.getInclusionPatterns(project)); //$NON-NLS-1$
		assertArrayEquals(new IPath[] { new Path("lib/") }, ProjectHelper.getExclusionPatterns(project)); //$NON-NLS-1$
		LocalResourceModel model = new LocalResourceModel(project);
		model.getRoot().accept(ProjectHelper.getVisitor(project));
		List<String> excluded = new ArrayList<String>();
		for (String file : new String[] { "index.php", "readme.txt", "lib/util.php" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (model.getNode(project.getFile(file).getFullPath()).isExcluded()) {
				excluded.add(file);
			}
		}
		assertEquals(List.of("readme.txt", "lib/util.php"), excluded); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Presses the Add... button and enters the pattern in the input dialog it opens. */
	private static void addPattern(Button add, String pattern) {
		// The handler is registered before the press so it is in place when Add opens the input
		// dialog; it types the pattern into that dialog's first Text and presses OK.
		answer(IDialogConstants.OK_LABEL, input -> all(input, Text.class).get(0).setText(pattern));
		press(add);
	}
}
