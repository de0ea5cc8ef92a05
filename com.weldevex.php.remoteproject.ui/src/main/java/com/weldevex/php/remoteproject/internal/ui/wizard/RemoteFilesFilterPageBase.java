/*
 * Provides a wizard page where the user picks which remote resources to transfer and edits the
 * include/exclude filters that apply to them. createControl builds the widgets from top to bottom:
 * a confirmation label, a filters label, a tree-and-list selection group and a row of buttons.
 * Then, only when a fragment is present, it has the container run the subclass's refreshTreeInput
 * through RefresherWithProgress. setupSelectionBasedOnSelectedItems marks nodes in the fragment's
 * resource model as selected, either restoring the given paths or selecting the whole tree, and
 * pushes the root into the selection group. Editing the filters opens EditFilterWizard on the
 * fragment's list element, reruns the filter runnable, and refreshes the group and the filters
 * label.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard;

import com.weldevex.php.remoteproject.core.resource.filter.IResourceNodeVisitor;
import com.weldevex.php.remoteproject.internal.core.resource.model.IResourceNode;
import com.weldevex.php.remoteproject.internal.core.utils.ProjectHelper;
import com.weldevex.php.remoteproject.internal.ui.Activator;
import com.weldevex.php.remoteproject.internal.ui.utils.UIUtil;
import com.weldevex.php.remoteproject.internal.ui.wizard.filter.EditFilterWizard;
import com.weldevex.php.remoteproject.internal.ui.wizard.filter.FileInclusionExclusionFilterRunnable;
import com.weldevex.php.remoteproject.internal.ui.wizard.filter.IListElement;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.dltk.internal.ui.wizards.NewWizardMessages;
import org.eclipse.dltk.ui.wizards.NewElementWizardPage;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.php.internal.ui.wizards.IPHPProjectCreateWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.ide.DialogUtil;
import org.eclipse.ui.internal.progress.ProgressMonitorJobsDialog;
import org.eclipse.ui.model.WorkbenchViewerComparator;

public abstract class RemoteFilesFilterPageBase extends NewElementWizardPage
		implements IPHPProjectCreateWizardPage {
	private static final String SELECT_TYPES_TITLE = Messages.DataTransfer_selectTypes;

	private static final String SELECT_ALL_TITLE = Messages.DataTransfer_selectAll;

	private static final String DESELECT_ALL_TITLE = Messages.DataTransfer_deselectAll;

	private static final String PAGE_NAME = Messages.RemoteFilesFilterPageBase_PageName;

	/**
	 * Adapts refreshTreeInput to IRunnableWithProgress so a wizard container or progress dialog
	 * can run it. Any exception is wrapped in InvocationTargetException, including the
	 * ClassCastException raised when nextPage is not a RemoteFilesFilterPageBase, so callers see
	 * it as the runnable's failure.
	 */
	public static final class RefresherWithProgress implements
			IRunnableWithProgress {
		private final IWizardPage nextPage;

		public RefresherWithProgress(IWizardPage nextPage) {
			this.nextPage = nextPage;
		}

		public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException {
			try {
				((RemoteFilesFilterPageBase) nextPage)
						.refreshTreeInput(monitor);
			}

			catch (Exception e) {
				throw new InvocationTargetException(e);
			}
		}
	}

	protected Button selectTypesButton;

	private Button selectAllButton;

	private Button deselectAllButton;

	/**
	 * Shared wizard state. Its project, list element and resource model are read by the selection,
	 * filter and label code. createControl skips initPage when it is null.
	 */
	protected final RemoteWizardFragment fragment;

	private ModelTreeAndListGroup selectionGroup;

	private Label filtersLabel;

	/**
	 * The page starts incomplete and is only marked complete in performFinish.
	 */
	public RemoteFilesFilterPageBase(RemoteWizardFragment fragment,
			boolean upload) {
		super(PAGE_NAME);
		this.fragment = fragment;
		setPageComplete(false);
		setTitle(NewWizardMessages.ScriptProjectWizardFirstPage_page_title);
		setDescription(NewWizardMessages.ScriptProjectWizardFirstPage_page_description);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// The widgets are built first. The tree input is loaded afterwards, and only when a
		// fragment exists. Runtime failures from initPage are logged so the page is still shown.
		createRemoteConfigComposite(parent);
		if (fragment != null) {
			try {
				initPage();
			} catch (Exception e) {
				Activator.logError(e);
			}
		}
	}

	/**
	 * Horizontal spacing and margins are converted from dialog units into pixels for the current
	 * font. Passing false for margins sets both margins to zero.
	 */
	public GridLayout initGridLayout(GridLayout layout, boolean margins) {
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		if (margins) {
			layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
			layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		} else {
			layout.marginWidth = 0;
			layout.marginHeight = 0;
		}
		return layout;
	}

	@Override
	public void performFinish(IProgressMonitor monitor) {
		setPageComplete(true);
	}

	/**
	 * Runs the refresh forked and cancelable in the wizard container. A failure and a cancellation
	 * are both only logged, so the page keeps whatever tree input it already had.
	 */
	public void initPage() {
		RefresherWithProgress refresher = new RefresherWithProgress(this);
		IRunnableContext runContext = getContainer();
		try {
			runContext.run(true, true, refresher);
		} catch (InvocationTargetException e) {
			Activator.logError(e);
		} catch (InterruptedException e) {
			Activator.logError(e);
		}
	}

	public abstract void refreshTreeInput(IProgressMonitor monitor);

	protected abstract String getConfirmationMessage();

	/**
	 * The group gets the project's visitor and is then given the current list element, so existing
	 * filters apply from the start. The tree and the list share one comparator so their ordering
	 * matches.
	 */
	protected void createTreeAndListComposite(Composite composite) {
		selectionGroup = new ModelTreeAndListGroup(composite, null,
				ProjectHelper.getVisitor(fragment.getProject()), 0,
				DialogUtil.inRegularFontMode(composite), this.getContainer());
		selectionGroup.updateVisitor(fragment.getListElement());
		WorkbenchViewerComparator comparator = new WorkbenchViewerComparator();
		selectionGroup.setTreeComparator(comparator);
		selectionGroup.setListComparator(comparator);
	}

	/**
	 * Update the list of elements that are being tracked by the receiver, using
	 * the list of element paths provided.
	 * 
	 * @param checkedResourcePaths
	 */
	protected void setupSelectionBasedOnSelectedItems(
			IPath[] checkedResourcePaths) {
		// The visitor is reinitialised with the current include/exclude filters before it is
		// applied to any node.
		IResourceNodeVisitor visitor = ProjectHelper.getVisitor(fragment
				.getProject());
		IListElement listElement = fragment.getListElement();
		visitor.init(listElement.getIncluded(), listElement.getExcluded());
		// The select-all branch is taken when the array is null, or when it holds exactly the
		// project's own path. For example, [/P] for project P selects everything, while [/P/src,
		// /P/index.php] restores just those two.
		if (checkedResourcePaths != null
				&& !(checkedResourcePaths.length == 1 && fragment.getProject()
						.getFullPath().equals(checkedResourcePaths[0]))) {
			// Show old selection first...
			for (IPath path : checkedResourcePaths) {
				IResource resource = this.getResource(path);
				if (resource != null) {
					IResourceNode node = fragment.getResourceModel().getNode(
							resource.getFullPath());
					// Paths that have no node in the resource model are skipped silently.
					if (node != null) {
						// The visitor runs on the node before the node is marked selected. The
						// selection group then updates the node's parent so the tree reflects the
						// change.
						node.accept(visitor);
						node.setSelected(true, true);
						getSelectionGroup().updateNodeParents(node.getParent());
					}
				}
			}
		} else {
			// Otherwise select everything.
			IResourceNode node = fragment.getResourceModel().getRoot();
			// Every node is marked selected first, and the visitor then walks the whole tree from
			// the root.
			updateModel(node);
			node.accept(visitor);
		}
		// Shows a busy cursor while the root is set into the group and the group is refreshed.
		BusyIndicator.showWhile(this.getShell().getDisplay(), new Runnable() {
			@Override
			public void run() {
				getSelectionGroup().setSelection(
						RemoteFilesFilterPageBase.this.fragment
								.getResourceModel().getRoot());
				getSelectionGroup().refresh();

			}
		});

	}

	/**
	 * Create the composite that allows the user to configure the operation
	 * with.
	 * 
	 * @param parent
	 *            Composite
	 */
	protected void createRemoteConfigComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setFont(parent.getFont());
		// A single-column grid, so the children below stack vertically in the order they are
		// created.
		composite.setLayout(this.initGridLayout(new GridLayout(1, false), true));
		GridData gridData = new GridData(GridData.GRAB_HORIZONTAL
				| GridData.GRAB_VERTICAL | GridData.FILL_BOTH);
		composite.setLayoutData(gridData);
		UIUtil.createDialogLabel(composite, getConfirmationMessage(), SWT.NONE);
		createFiltersLabel(composite);
		createTreeAndListComposite(composite);
		createButtonsGroup(composite);

		// Registers the composite as this page's control. It must be called after all children
		// exist.
		setControl(composite);
	}

	protected void createFiltersLabel(Composite composite) {
		// filtersLabel must be assigned before updateFiltersLabel runs, because that method reads
		// this field.
		filtersLabel = new Label(composite, SWT.WRAP);
		filtersLabel.setBackground(SWTResourceManager.getColor(112, 219, 119));
		filtersLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		updateFiltersLabel();
	}

	/**
	 * status carries SWT style bits for the icon and buttons. The call blocks and returns the SWT
	 * id of the button that closed the box.
	 */
	protected int popMessageBox(String title, String text, int status) {
		MessageBox mb = new MessageBox(this.getShell(), status);
		mb.setText(title);
		mb.setMessage(text);
		return mb.open();
	}

	/**
	 * Creates a group that will contain the buttons for editing the filter
	 * types and for selecting or deselecting all elements.
	 * 
	 * @param parent
	 *            The parent control to bind the buttons to
	 */
	protected final void createButtonsGroup(Composite parent) {
		Composite buttonComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Each createButton call adds one column, so the three buttons below end up in a single
		// row of three equal columns.
		layout.numColumns = 0; // incremented by createButton
		layout.makeColumnsEqualWidth = true;
		buttonComposite.setLayout(layout);
		buttonComposite.setFont(parent.getFont());
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL);
		data.horizontalSpan = 2;
		buttonComposite.setLayoutData(data);
		selectTypesButton = this.createButton(buttonComposite,
				IDialogConstants.SELECT_TYPES_ID, SELECT_TYPES_TITLE, false);
		SelectionListener listener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleTypesEditButtonPressed();
			}
		};
		selectTypesButton.addSelectionListener(listener);
		// Replaces the GridData that createButton set with one that carries a minimum width hint.
		setButtonLayoutData(selectTypesButton);

		selectAllButton = this.createButton(buttonComposite,
				IDialogConstants.SELECT_ALL_ID, SELECT_ALL_TITLE, false);
		listener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setAllSelection(true);
			}
		};
		selectAllButton.addSelectionListener(listener);
		setButtonLayoutData(selectAllButton);

		deselectAllButton = this.createButton(buttonComposite,
				IDialogConstants.DESELECT_ALL_ID, DESELECT_ALL_TITLE, false);
		listener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setAllSelection(false);
			}
		};
		deselectAllButton.addSelectionListener(listener);
		setButtonLayoutData(deselectAllButton);
	}

	/**
	 * Creates and returns a button in the given composite.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param id
	 *            the id of the button (see <code>IDialogConstants.*_ID</code>
	 *            constants for standard dialog button ids)
	 * @param label
	 *            the label from the button
	 * @param defaultButton
	 *            <code>true</code> if the button is to be the default button,
	 *            and <code>false</code> otherwise
	 */
	protected Button createButton(Composite parent, int id, String label,
			boolean defaultButton) {
		// increment the number of columns in the button bar
		((GridLayout) parent.getLayout()).numColumns++;
		Button button = new Button(parent, SWT.PUSH);
		button.setFont(parent.getFont());
		GridData data = new GridData(GridData.GRAB_HORIZONTAL
				| GridData.FILL_HORIZONTAL);
		button.setLayoutData(data);
		// The dialog button id is stored as widget data on the button.
		button.setData(new Integer(id));
		button.setText(label);

		// A default button is registered with the shell, when there is one, and also takes focus.
		if (defaultButton) {
			Shell shell = parent.getShell();
			if (shell != null) {
				shell.setDefaultButton(button);
			}
			button.setFocus();
		}

		return button;
	}

	/**
	 * The types edit button has been pressed. Edit the current selection types
	 * and update the selection group and the filters label.
	 */
	protected void handleTypesEditButtonPressed() {
		IListElement listElement = fragment.getListElement();
		IWizard wizard = new EditFilterWizard(listElement);
		WizardDialog dialog = new WizardDialog(getShell(), wizard);
		// open() blocks until the dialog closes, so the response below reflects the user's choice.
		dialog.setBlockOnOpen(true);
		int response = dialog.open();
		// Cancelling the dialog leaves the filters, the group and the label untouched.
		if (response == Window.OK) {
			applyFilters();
			// The list element is re-read from the fragment after the filter run, so the group and
			// the label use whatever element the fragment now holds.
			listElement = fragment.getListElement();
			selectionGroup.updateVisitor(listElement);
			selectionGroup.refreshAfterFiltering();
			updateFiltersLabel();
		}

	}

	protected void applyFilters() {
		IRunnableWithProgress operation;
		// A jobs-aware progress dialog parented to the wizard container's shell. The filter
		// runnable works on the shared fragment.
		ProgressMonitorDialog dialog = new ProgressMonitorJobsDialog(
				this.getContainer().getShell());
		operation = new FileInclusionExclusionFilterRunnable(fragment);
		try {
			dialog.run(true, // fork
					true, // cancelable
					operation);
		} catch (InvocationTargetException e) {
			// A failure shows an error box with the target exception formatted into the message. A
			// cancellation returns silently. In both cases the caller still goes on to refresh the
			// group and the label.
			popMessageBox(getTitle(), MessageFormat.format(Messages.RemoteFilesFilterPageBase_FilterError,
					e.getTargetException()), SWT.ICON_ERROR);
			return;
		} catch (InterruptedException e) {
			// canceled
			return;
		}

	}

	protected GridData setButtonLayoutData(Button button) {
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// The hint is the larger of the standard button width and the label's preferred width. For
		// example, 75 px standard and 90 px needed gives 90.
		int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		data.widthHint = Math.max(widthHint, button.computeSize(SWT.DEFAULT,
				SWT.DEFAULT, true).x);
		button.setLayoutData(data);
		return data;
	}

	/**
	 * Select or deselect all of the elements in the tree depending on the value
	 * of selection.
	 * 
	 * @param selection
	 *            boolean
	 */
	protected void setAllSelection(boolean selection) {
		selectionGroup.setAllSelection(selection);

	}

	/**
	 * Get the tree portion of the widget.
	 * 
	 * @return ModelTreeAndListGroup
	 */
	protected ModelTreeAndListGroup getSelectionGroup() {
		return this.selectionGroup;
	}

	/**
	 * The label is hidden only when both filter arrays are empty. For example, 0 included and 2
	 * excluded makes it visible with the fixed text.
	 */
	private void updateFiltersLabel() {
		IListElement listElement = fragment.getListElement();
		boolean hasIncludeFilters = listElement.getIncluded().length>0;
		boolean hasExcludeFilters = listElement.getExcluded().length>0;
		if(!hasIncludeFilters&&!hasExcludeFilters){
			filtersLabel.setVisible(false);
		}
		else{
			filtersLabel.setVisible(true);
			filtersLabel.setText(Messages.RemoteFilesFilterPageBase_FiltersLabel);
		}
	}

	/**
	 * Selects the given node and, recursively, all of its descendants.
	 * 
	 * @param node
	 */
	private void updateModel(IResourceNode node) {
		// Nodes that are already selected are not set again, but their children are still visited
		// depth-first. Non-directory nodes end the recursion.
		if (!node.isSelected()) {
			node.setSelected(true, true);
		}
		if (node.isDirectory()) {
			for (IResourceNode n : node.getChildren()) {
				updateModel(n);
			}
		} else {
			return;
		}

	}

	/**
	 * @param path
	 * @return
	 */
	private IResource getResource(IPath path) {
		// The first path segment is dropped before resolving against the project. For example,
		// /P/src/a.php resolves to src/a.php. If no folder exists there, the file handle is
		// returned whether or not that file exists.
		IProject project = fragment.getProject();
		IResource folder = project.getFolder(path.removeFirstSegments(1));
		if (!folder.exists()) {
			folder = project.getFile(path.removeFirstSegments(1));
		}
		return folder;
	}
}
