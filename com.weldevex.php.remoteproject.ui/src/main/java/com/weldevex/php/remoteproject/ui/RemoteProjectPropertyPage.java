/*
 * Builds and runs a project property page that turns automatic upload on or off and sends it
 * either to a remote connection profile or to a local directory, with a combo for when uploads
 * happen. createContents builds the widgets first, then initDisplay loads the stored
 * IRemoteProject, and only then are enablement and validation computed. Each widget listener calls
 * validateState, which clears the messages, recomputes isDirty and sets an error that also makes
 * the page invalid. On OK, performOk confirms an unusual local path, validates the remote target
 * in a progress dialog, writes every field back to the project, and may offer an upload right
 * away.
 */
package com.weldevex.php.remoteproject.ui;

import com.weldevex.php.remoteproject.core.IRemoteProject;
import com.weldevex.php.remoteproject.core.UploadTrigger;
import com.weldevex.php.remoteproject.core.connection.IRemoteConnectionProfile;
import com.weldevex.php.remoteproject.core.events.RemoteProjectEventManager;
import com.weldevex.php.remoteproject.core.utils.PrivilegesUtil;
import com.weldevex.php.remoteproject.internal.core.RemoteProject;
import com.weldevex.php.remoteproject.internal.core.utils.ProjectHelper;
import com.weldevex.php.remoteproject.internal.ui.Activator;
import com.weldevex.php.remoteproject.internal.ui.utils.UIUtil;
import com.weldevex.php.remoteproject.internal.ui.wizard.RemoteWizardFragment;
import com.weldevex.php.remoteproject.internal.ui.wizard.ValidatePageParametersWithProgressBar;
import com.weldevex.php.remoteproject.internal.ui.wizard.composite.IStateListener;
import com.weldevex.php.remoteproject.internal.ui.wizard.composite.RemoteConnectionProfileComposite;
import com.weldevex.php.remoteproject.internal.ui.wizard.filter.EditFilterWizard;
import com.weldevex.php.remoteproject.internal.ui.wizard.filter.ListElement;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.text.MessageFormat;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.internal.progress.ProgressMonitorJobsDialog;

public class RemoteProjectPropertyPage extends PropertyPage implements
		IWorkbenchPropertyPage {
	/**
	 * Path fragments that mark an expected upload directory. A local path containing neither one
	 * gets a warning in validateLocalState and a confirmation prompt in performOk, but it is not
	 * rejected.
	 */
	private final static String ZS_WINDOWS_PATH = "ZendServer\\data\\apps"; //$NON-NLS-1$
	private final static String ZS_UNIX_PATH = "zend/var/apps"; //$NON-NLS-1$

	private RemoteConnectionProfileComposite comp;
	private Button enableRemoteProject;
	private Button enableLocalProject;
	private Button enableUploadProject;
	private Combo saveModesCombo;
	private Button filterTypesButton;

	/**
	 * Stays null until initDisplay adapts the page element to an IProject. saveSettings returns
	 * false while it is null.
	 */
	private IRemoteProject selectedRemoteProject = null;
	private Composite parent;
	private Label descriptionLabel;
	/**
	 * Recomputed on every validateState call and read by saveSettings to decide whether to offer
	 * an immediate upload.
	 */
	protected boolean isDirty;
	private Text uploadDirTxt;
	private Button browseButton;

	@Override
	protected Control createContents(Composite parent) {
		// Widgets are created before initDisplay because it sets their selections and text.
		// updateEnablement and validateState run last so they see the loaded values.
		noDefaultAndApplyButton();

		this.parent = parent;

		createWrapLabel(parent, Messages.RemoteProjectPropertyPage_Description,
				1);

		Composite uploadComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginBottom = 0;
		layout.marginWidth = 0;
		uploadComposite.setLayout(layout);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		uploadComposite.setLayoutData(gridData);

		createEnableUploadCheckbox(uploadComposite);

		createRemoteUploadCheckbox(uploadComposite);
		Group remoteGroup = new Group(uploadComposite, SWT.NONE);
		layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		remoteGroup.setLayout(layout);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		// The negative indent moves the group up under its radio button so the two read as one
		// unit. The local group below uses the same indent.
		gridData.verticalIndent = -6;
		remoteGroup.setLayoutData(gridData);
		createRemoteUploadConfigComposite(remoteGroup);

		createLocalUploadCheckbox(uploadComposite);
		Group localGroup = new Group(uploadComposite, SWT.NONE);
		layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		localGroup.setLayout(layout);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.verticalIndent = -6;
		localGroup.setLayoutData(gridData);
		createLocalUploadConfigComposite(localGroup);

		createUploadModeControls(uploadComposite);

		initDisplay();

		updateEnablement();
		validateState();

		Dialog.applyDialogFont(uploadComposite);

		return uploadComposite;
	}

	/**
	 * Builds a wrapping Link spanning hspan grid columns. Clicking an anchor passes its href
	 * (e.text) to Program.launch, which opens it with the operating system's default handler.
	 */
	public static Link createWrapLabel(final Composite parent, String text,
			int hspan) {
		final Link l = new Link(parent, SWT.WRAP);
		l.setText(text);
		GridData linkData = new GridData(SWT.FILL, SWT.TOP, true, false);
		linkData.horizontalSpan = hspan;
		l.setLayoutData(linkData);
		l.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Program.launch(e.text);
			}
		});
		return l;
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		// Registers a help context on the page control and also opens the same help page directly
		// through the help listener.
		getControl()
				.setData(
						"org.eclipse.ui.help", "http://help.example/content/automatic_upload.htm?zs"); //$NON-NLS-1$ //$NON-NLS-2$
		getControl().addHelpListener(new HelpListener() {
			public void helpRequested(HelpEvent event) {
				Program.launch("http://help.example/content/automatic_upload.htm?zs"); //$NON-NLS-1$
			}
		});

	}

	private void createEnableUploadCheckbox(Composite parentComposite) {
		enableUploadProject = new Button(parentComposite, SWT.CHECK);
		enableUploadProject
				.setText(Messages.RemoteProjectPropertyPage_9);
		enableUploadProject.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateEnablement();
				validateState();
			}
		});
	}

	private void createLocalUploadCheckbox(Composite parentComposite) {
		// Both radios share uploadComposite as their parent, so SWT makes them mutually exclusive.
		// Only one of remote or local upload can be selected at a time.
		enableLocalProject = new Button(parentComposite, SWT.RADIO);
		enableLocalProject
				.setText(Messages.RemoteProjectPropertyPage_10);
		enableLocalProject.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateEnablement();
				updateSaveModesCombo();
				validateState();
			}
		});
	}

	private void createRemoteUploadConfigComposite(Composite parentComposite) {
		RemoteWizardFragment fragment = new RemoteWizardFragment();
		// The remote composite starts from a fragment whose upload folder is the root path. The
		// stored target path replaces it later in initRemoteUploadDisplay.
		fragment.setUploadFolder(new Path("/")); //$NON-NLS-1$
		comp = new RemoteConnectionProfileComposite(fragment);
		comp.createControl(parentComposite);
		comp.add(new IStateListener() {
			@Override
			public void onStateChanged() {
				validateState();
			}
		});
	}

	private void createLocalUploadConfigComposite(
			Composite parentComposite) {
		Composite composite = new Composite(parentComposite, SWT.NONE);
		// Three columns give two rows. The first row holds the label, the text box and the browse
		// button. The second row holds an empty filler and a description spanning the last two
		// columns.
		GridLayout gridLayout = new GridLayout(3, false);
		composite.setLayout(gridLayout);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		composite.setLayoutData(gridData);

		Label dirLabel = UIUtil.createDialogLabel(composite,
				Messages.RemoteProjectPropertyPage_6, 0);
		gridData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		dirLabel.setLayoutData(gridData);

		uploadDirTxt = UIUtil.createDialogTextBox(composite);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		uploadDirTxt.setLayoutData(gridData);
		// SWT also sends Modify for programmatic setText, so loading the stored folder in
		// initLocalUploadDisplay and choosing a folder with browse both revalidate through this
		// listener.
		uploadDirTxt.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				validateState();
			}
		});

		browseButton = new Button(composite, SWT.NONE);
		browseButton.setText(Messages.RemoteProjectPropertyPage_BrowseButton);
		gridData = new GridData(SWT.LEFT, SWT.TOP, false, false);
		gridData.widthHint = 80;
		browseButton.setLayoutData(gridData);
		browseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dialog = new DirectoryDialog(e.display
						.getActiveShell(), SWT.SINGLE);
				dialog.setText(Messages.RemoteProjectPropertyPage_BrowseDialogTitle); 
				String res = dialog.open();
				// A null result means the dialog was cancelled, and the current text is kept.
				if (res == null) {
					return;
				}
				uploadDirTxt.setText(res);
				validateState();
			}
		});

		new Label(composite, SWT.NONE); // filler

		Label abslouteLabel = new Label(composite, SWT.WRAP);
		abslouteLabel
				.setText(Messages.RemoteProjectPropertyPage_UploadDirDesc);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		abslouteLabel.setLayoutData(gridData);
	}

	private void createUploadModeControls(Composite parent) {
		Composite saveModeComposite = new Composite(parent, SWT.NONE);
		// Laid out like the local composite: label, combo and filter button on the first row, then
		// an empty label so the description sits under the combo. The description starts with the
		// ON_SAVE text.
		GridLayout layout = new GridLayout(3, false);
		layout.marginTop = 5;
		layout.marginBottom = 0;
		layout.marginWidth = 0;
		saveModeComposite.setLayout(layout);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		saveModeComposite.setLayoutData(gridData);

		Label modeLabel = UIUtil.createDialogLabel(saveModeComposite,
				Messages.RemoteProjectPropertyPage_RemoteServerSaveMode, 0);
		gridData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		modeLabel.setLayoutData(gridData);

		saveModesCombo = UIUtil.createDialogCombo(saveModeComposite);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		saveModesCombo.setLayoutData(gridData);
		saveModesCombo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				onSaveModeSelectionChanged();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// empty
			}
		});
		filterTypesButton = new Button(saveModeComposite, SWT.PUSH);
		gridData = new GridData(SWT.LEFT, SWT.TOP, false, false);
		gridData.widthHint = 80;
		filterTypesButton.setLayoutData(gridData);
		filterTypesButton
				.setText(Messages.RemoteProjectPropertyPage_FilterTypesButton);
		filterTypesButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleTypesEditButtonPressed();
			}
		});
		UIUtil.createDialogLabel(saveModeComposite, "", 0); //$NON-NLS-1$
		descriptionLabel = UIUtil.createDialogLabel(saveModeComposite,
				UploadTrigger.ON_SAVE.getDescription(), 0);
	}

	private void createRemoteUploadCheckbox(Composite parentComposite) {
		enableRemoteProject = new Button(parentComposite, SWT.RADIO);
		enableRemoteProject
				.setText(Messages.RemoteProjectPropertyPage_EnableRemoteConnectionPropertiesCheckboxText0);
		enableRemoteProject.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateEnablement();
				updateSaveModesCombo();
				validateState();
			}
		});
	}

	/**
	 * When upload is off, every dependent control is disabled whatever the radio state, and the
	 * method returns early. Otherwise the remote composite follows the remote radio, and the
	 * directory text and browse button follow the local radio.
	 */
	private void updateEnablement() {
		boolean isUploadEnabled = enableUploadProject.getSelection();
		enableRemoteProject.setEnabled(isUploadEnabled);
		enableLocalProject.setEnabled(isUploadEnabled);
		saveModesCombo.setEnabled(isUploadEnabled);
		filterTypesButton.setEnabled(isUploadEnabled);
		if (!isUploadEnabled) {
			comp.setEnabled(isUploadEnabled);
			uploadDirTxt.setEnabled(isUploadEnabled);
			browseButton.setEnabled(isUploadEnabled);
			return;
		}

		boolean isRemoteUploadEnabled = enableRemoteProject.getSelection();
		comp.setEnabled(isRemoteUploadEnabled);
		boolean isLocalUploadEnabled = enableLocalProject.getSelection();
		uploadDirTxt.setEnabled(isLocalUploadEnabled);
		browseButton.setEnabled(isLocalUploadEnabled);
	}

	private void updateSaveModesCombo() {
		// The current mode is read before removeAll, because getSelectedMode works from the combo
		// text that removeAll clears.
		UploadTrigger selectedMode = getSelectedMode();
		saveModesCombo.removeAll();
		// Each mode is inserted at its ordinal, and select(i) uses the index in
		// UploadTrigger.values(), so combo indexes are taken to equal the ordinals. Example: a
		// previous mode of ON_RUN is reselected by title; with no previous mode, ON_SAVE is
		// selected.
		if (enableRemoteProject.getSelection()) {
			saveModesCombo.add(UploadTrigger.MANUALLY.getTitle(),
					UploadTrigger.MANUALLY.ordinal());
			saveModesCombo.add(UploadTrigger.ON_RUN.getTitle(),
					UploadTrigger.ON_RUN.ordinal());
			saveModesCombo.add(UploadTrigger.ON_SAVE.getTitle(),
					UploadTrigger.ON_SAVE.ordinal());
			if (selectedMode != null) {
				UploadTrigger[] values = UploadTrigger.values();
				for (int i = 0; i < values.length; i++) {
					if (values[i].getTitle().equals(selectedMode.getTitle())) {
						saveModesCombo.select(i);
						break;
					}
				}
				descriptionLabel.setText(selectedMode.getDescription());
			} else {
				saveModesCombo.select(UploadTrigger.ON_SAVE.ordinal());
				descriptionLabel.setText(UploadTrigger.ON_SAVE.getDescription());
			}
		}
		// Local upload offers only ON_SAVE, at index 0. If neither radio is selected, the combo
		// stays empty.
		if (enableLocalProject.getSelection()) {
			saveModesCombo.add(UploadTrigger.ON_SAVE.getTitle(), 0);
			saveModesCombo.select(0);
			descriptionLabel.setText(UploadTrigger.ON_SAVE.getDescription());
		}
	}

	@Override
	public void setErrorMessage(String message) {
		this.setValid(message == null);
		super.setErrorMessage(message);
	}

	private void validateState() {
		setMessage(null);
		setErrorMessage(null);

		isDirty = validateIsDirty();

		// With upload on but neither target chosen, the page is invalid. With upload off, there is
		// nothing further to check.
		if (enableUploadProject.getSelection()
				&& !(enableRemoteProject.getSelection())
				&& !(enableLocalProject.getSelection())) {
			setErrorMessage(Messages.RemoteProjectPropertyPage_NoConnectionSelected_Error);
			return;

		}
		if (!enableUploadProject.getSelection()) {
			return;
		}

		if (enableRemoteProject.getSelection()) {
			validateRemoteState();
			return;
		}

		if (enableLocalProject.getSelection()) {
			validateLocalState();
			return;
		}
	}

	private void validateRemoteState() {
		// Any severity other than OK, including a warning, becomes an error message and so blocks
		// OK.
		IStatus result = comp.validate();
		if(result.getSeverity() != IStatus.OK) {
			setErrorMessage(result.getMessage());
			return;
		}
	}

	private void validateLocalState() {
		// Checks run in order and stop at the first failure: empty text, then not absolute, then
		// missing, then not a directory. Example: "uploads/site" fails the absolute check before
		// existence is tested.
		if (uploadDirTxt != null) {
			String path = uploadDirTxt.getText().trim();
			if (path.isEmpty()) {
				setErrorMessage(Messages.RemoteProjectPropertyPage_NoDirError);
				return;
			}
			File file = new File(path);
			if (!file.isAbsolute()) {
				setErrorMessage(Messages.RemoteProjectPropertyPage_NotAbsoluteError);
				return;
			}
			if (!file.exists()) {
				setErrorMessage(Messages.RemoteProjectPropertyPage_DirNotExistError);
				return;
			}
			if (!file.isDirectory()) {
				setErrorMessage(Messages.RemoteProjectPropertyPage_NoFolderError);
				return;
			}
			// setMessage with WARNING does not go through setErrorMessage, so a path without
			// either marker fragment still leaves the page valid.
			if (!(path.contains(ZS_UNIX_PATH) || path.contains(ZS_WINDOWS_PATH))) {
				setMessage(
						Messages.RemoteProjectPropertyPage_NotZSWarning,
						IMessageProvider.WARNING);
			}
		}
	}

	// TODO when user changes local/remote several times check isDirty?
	private boolean validateIsDirty() {
		// Only the currently selected target is compared with the stored project. A changed remote
		// host or path counts as dirty only while the remote radio is selected.
		if (enableRemoteProject.getSelection()) {
			if (getTargetUrlIsDirty()) {
				return true;
			}
			if (getHostIsDirty()) {
				return true;
			}
		}
		if (enableLocalProject.getSelection()) {
			if (getLocalDirIsDirty()) {
				return true;
			}
		}
		return false;
	}

	private boolean getLocalDirIsDirty() {
		String currentPath = uploadDirTxt.getText().trim();
		// Empty text counts as unchanged. Otherwise the text is compared as an IPath, so
		// differences in separator style are not reported as changes.
		if (currentPath.length()>0) {
			IPath path = new Path(currentPath);
			return !path.equals(selectedRemoteProject.getLocalUploadFolder());
		} 
		return false;
	}

	private boolean getHostIsDirty() {
		// With no host selected, the page is dirty only if the project has a stored host.
		// Otherwise hosts are compared with equals.
		if (comp.getSelectedHost() == null) {
			return selectedRemoteProject.getRemoteHost() != null;
		}
		return !comp.getSelectedHost().equals(
				selectedRemoteProject.getRemoteHost());
	}

	private boolean getTargetUrlIsDirty() {
		// Compares the string forms of the composite's target path and the stored remote upload
		// folder.
		return !comp.getTargetPath().toString().equals(
				selectedRemoteProject.getRemoteUploadFolder().toString());
	}

	@Override
	public boolean performOk() {
		// Declining the confirmation returns false, so the dialog stays open and nothing is
		// validated or saved.
		if (enableUploadProject.getSelection()
				&& enableLocalProject.getSelection()) {
			String path = uploadDirTxt.getText().trim();
			if (!(path.contains(ZS_UNIX_PATH) || path.contains(ZS_WINDOWS_PATH))) {
				if (!MessageDialog.openConfirm(getShell(), Messages.RemoteProjectPropertyPage_LocalWarningTitle,
						MessageFormat.format(Messages.RemoteProjectPropertyPage_LocalWarningMessage, path))) {
					return false;
				}
			}
		}
		super.performOk();
		return applySettings();
	}

	private boolean applySettings() {
		// Remote reachability is checked before anything is written, so a failed check leaves the
		// stored settings unchanged.
		if (!validateParametersWithProgressBar()) {
			return false;
		}
		return saveSettings();
	}

	private boolean saveSettings() {
		if (selectedRemoteProject == null)
			return false;
		IRemoteProject remoteProject = selectedRemoteProject;
		// All fields are written whatever target is selected, so the inactive target's values are
		// persisted too. Note that the local folder is saved from the untrimmed text.
		remoteProject.setUploadEnabled(enableUploadProject.getSelection());
		remoteProject.setRemoteEnabled(enableRemoteProject.getSelection());
		remoteProject.setRemoteHost(comp.getSelectedHost());
		remoteProject.setRemoteUploadFolder(comp.getTargetPath());
		remoteProject.setLocalEnabled(enableLocalProject.getSelection());
		remoteProject.setLocalUploadFolder(new Path(uploadDirTxt.getText()));
		remoteProject.setUploadTrigger(getSelectedMode());
		// Settings are saved at this point, so a later failure in this method returns false after
		// the project has already been updated.
		remoteProject.saveSettings();

		if (enableUploadProject.getSelection()
				&& enableRemoteProject.getSelection()) {
			try {
				// Also points the project's default server and base path at the chosen host and
				// target path. Any of the three exceptions is logged and shown as the page error.
				ProjectHelper.setDefaultServer(remoteProject.getProject(),
						comp.getSelectedHost(), comp.getServerURL());
				ProjectHelper.setDefaultBasePath(remoteProject.getProject(),
						comp.getTargetPath());
			} catch (MalformedURLException | UnknownHostException
					| CoreException e) {
				String message = MessageFormat.format(
						Messages.RemoteProjectPropertyPage_CouldNotUpdateDebuggerSettings_Error,
						remoteProject.getName());
				Activator.logError(message, e);
				setErrorMessage(message);
				return false;
			}
			if (isDirty) {
				MessageDialog dialog = new MessageDialog(getShell(), Messages.RemoteProjectPropertyPage_2,
						null, Messages.RemoteProjectPropertyPage_3,
						MessageDialog.QUESTION, new String[] {
								Messages.RemoteProjectPropertyPage_4,
								Messages.RemoteProjectPropertyPage_5 },
						0);
				// Index 0 is the first button label and also the dialog default. Choosing it
				// starts an upload at once.
				if (dialog.open() == 0) {
					fireUpload(remoteProject);
				}
			}
		}
		if (enableUploadProject.getSelection()
				&& enableLocalProject.getSelection()) {
			// If privileges for the local folder cannot be obtained, the user is warned and OK is
			// refused. The registry and decoration refresh below is then skipped.
			if (!PrivilegesUtil.elevate(remoteProject.getLocalUploadFolder())) {
				MessageDialog.openWarning(getShell(),
						Messages.RemoteProjectPropertyPage_DisableTitle,
						Messages.RemoteProjectPropertyPage_DisableMessage);
				return false;
			}
			if (isDirty) {
				MessageDialog dialog = new MessageDialog(getShell(), Messages.RemoteProjectPropertyPage_2,
						null, Messages.RemoteProjectPropertyPage_3_local,
						MessageDialog.QUESTION, new String[] {
								Messages.RemoteProjectPropertyPage_4,
								Messages.RemoteProjectPropertyPage_5 },
						0);
				if (dialog.open() == 0) {
					fireUpload(remoteProject);
				}
			}
		}
		RemoteProjectEventManager.refreshProjectRegistry();
		UIUtil.refreshDecorations();
		return true;
	}

	private void fireUpload(IRemoteProject remoteProject) {
		OnRunRunnable worker = new OnRunRunnable();
		worker.setProject(remoteProject.getProject());
		worker.setMonitor(new NullProgressMonitor());
		// syncExec runs the worker on the UI thread and blocks until it finishes. The
		// NullProgressMonitor means no progress is shown.
		Display.getDefault().syncExec(worker);
	}

	private void onSaveModeSelectionChanged() {
		displayDescriptionLabel();
	}

	/**
	 * Display short description for selected save mode type
	 */
	private void displayDescriptionLabel() {
		UploadTrigger selectedMode = getSelectedMode();
		descriptionLabel.setText(selectedMode.getDescription());
	}

	private UploadTrigger getSelectedMode() {
		// Matches the combo text against every trigger title. It returns null when nothing
		// matches, for example after removeAll leaves the combo empty.
		String selectedTitle = saveModesCombo.getText();
		UploadTrigger[] values = UploadTrigger.values();
		for (int i = 0; i < values.length; i++) {
			if (values[i].getTitle().equals(selectedTitle)) {
				return values[i];
			}
		}
		return null; 
	}

	private boolean validateParametersWithProgressBar() {
		// The dialog is created on every call but used only for remote upload. Local or disabled
		// upload returns true without any checks here.
		ProgressMonitorDialog dialog = new ProgressMonitorJobsDialog(parent.getShell());
		
		try {
			if (enableUploadProject.getSelection()
					&& enableRemoteProject.getSelection()) {
				ValidatePageParametersWithProgressBar runnable = new ValidatePageParametersWithProgressBar(
						comp.getSelectedHost(), comp.getTargetPath(), 
						comp.getServerURL());
				try {
					// The runnable runs forked and can be cancelled. Cancelling raises
					// InterruptedException and returns false without a message, and a failure
					// inside the runnable is reported with its target exception.
					dialog.run(true, true, runnable);
				} catch (InterruptedException e) {
					return false;
				} catch (InvocationTargetException e) {
					setErrorMessage(com.weldevex.php.remoteproject.internal.ui.wizard.Messages.ValidatePageParametersWithProgressBar_ValidationMessage_RemoteServerError
							+ " " + e.getTargetException()); //$NON-NLS-1$
					return false;
				}
				parent.getShell().update();
				// The runnable's message may be null, which clears any error and makes the page
				// valid again through the setErrorMessage override.
				setErrorMessage(runnable.getErrorMessage());
				return runnable.isValid();
			} else {
				return true;
			}
		} catch (MalformedURLException | UnknownHostException e) {
			setErrorMessage(e.getMessage());
			return false;
		}
	}

	private void initDisplay() {
		IAdaptable elem = getElement();
		// If the element does not adapt to an IProject, no stored values are loaded and
		// selectedRemoteProject stays null.
		Object object = elem.getAdapter(IProject.class);
		if (object instanceof IProject) {
			IProject project = (IProject) object;
			selectedRemoteProject = RemoteProject.Factory
					.getInstance(project);
			enableUploadProject.setSelection(selectedRemoteProject.isUploadEnabled());
			initRemoteUploadDisplay();
			initLocalUploadDisplay();
			// The radios must be set before the combo is rebuilt, since the rebuild offers
			// different modes for remote and local. The stored trigger title then replaces the
			// default selection.
			updateSaveModesCombo();
			saveModesCombo.setText(selectedRemoteProject.getUploadTrigger()
					.getTitle());
		}
	}

	private void initRemoteUploadDisplay() {
		enableRemoteProject.setSelection(selectedRemoteProject.isRemoteEnabled());
		// The host list is filled before the stored profile is applied to the composite.
		comp.initHostsList();
		IRemoteConnectionProfile rcp = null;
		try {
			rcp = ProjectHelper.getRemoteConnectionProfile(selectedRemoteProject);
			comp.setRemoteConnectionProfile(rcp);
		} catch (UnknownHostException ignore) {
			// shouldn't occur, no host means no server and no list
		}

	}

	private void initLocalUploadDisplay() {
		enableLocalProject.setSelection(selectedRemoteProject
				.isLocalEnabled());
		uploadDirTxt.setText(selectedRemoteProject
				.getLocalUploadFolder().toOSString());
	}

	private void handleTypesEditButtonPressed() {
		// The wizard starts from the project's current inclusion and exclusion patterns. The
		// result of open is not read by this page.
		ListElement newEntry = new ListElement();
		IProject project = selectedRemoteProject.getProject();
		newEntry.setProject(project);
		newEntry.setInclusion(ProjectHelper.getInclusionPatterns(project));
		newEntry.setExclusion(ProjectHelper.getExclusionPatterns(project));
		EditFilterWizard wizard = new EditFilterWizard(newEntry);
		WizardDialog dialog = new WizardDialog(getShell(), wizard);
		dialog.open();
	}

}
