/*
 * Wizard page that collects a host name and a system type for a new remote host and turns them
 * into a WizardModel. createControl builds a text field and a read-only combo, fills the combo
 * with the supported system types and runs a first validation. Each edit of the name and each
 * combo selection goes through stateChangedEvent, which validates the input, sets page completion
 * and the error message, then rebuilds the model or sets it to null. The wizard reads the result
 * through getModel, so a non-null model means the current input passed validation.
 */
package com.weldevex.php.remoteproject.internal.ui.rse.create.wizard;

import com.weldevex.php.remoteproject.internal.core.utils.RSEUtil;
import com.weldevex.php.remoteproject.internal.ui.connection.SupportedTypesExtentionPoint;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.php.internal.ui.wizards.WizardModel;
import org.eclipse.rse.core.IRSESystemType;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CreateNewRSEHostPage extends WizardPage {
	private Text hostNameTxt;
	private Combo systemTypeCombo;

	/**
	 * Snapshot of the last valid input under the keys hostName, aliasName and systemType; null
	 * while the input is incomplete or the alias is already taken.
	 */
	private WizardModel model;

	protected CreateNewRSEHostPage(String pageName) {
		super(pageName);
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());

		Composite fieldsComposite = new Composite(composite, SWT.NONE);
		fieldsComposite.setLayout(new GridLayout(2, false));
		fieldsComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// create the host name input
		Label lblHostName = new Label(fieldsComposite, SWT.NONE);
		lblHostName.setText(Messages.CreateNewRSEHostPage_HosName);

		hostNameTxt = new Text(fieldsComposite, SWT.BORDER);
		hostNameTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Revalidates on every keystroke, so the error message and the Finish state follow the
		// text as it is typed.
		hostNameTxt.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent event) {
				handleSystemTypeSelection();
			}
		});
		
		// create the system type input
		Label lblType = new Label(fieldsComposite, SWT.NONE);
		lblType.setText(Messages.CreateNewRSEHostPage_SystemType);
		
		// READ_ONLY limits the choice to the listed labels, which createModel maps back to a
		// system type.
		systemTypeCombo = new Combo(fieldsComposite, SWT.READ_ONLY);
		systemTypeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		systemTypeCombo.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				handleSystemTypeSelection();
			}
		});
		setControl(composite);
		
		// Runs after both widgets exist, because filling the combo and validating both read them.
		initPage();
		// Attaches a help context id to the page control and, on a help request, opens the help
		// page with the system's default program.
		getControl().setData(
				"org.eclipse.ui.help",
				"http://docs.example/help/content/adding_a_remote_connection_profile.htm");
		getControl().addHelpListener(new HelpListener() {
			@Override
			public void helpRequested(final HelpEvent event) {
				Program.launch("http://docs.example/help/content/adding_a_remote_connection_profile.htm");
			}
		});
		// Clears the message the first validation sets for an empty name, so a fresh page shows no
		// error while still being incomplete.
		setErrorMessage(null);
	}
	
	
	protected void handleSystemTypeSelection() {
		stateChangedEvent();
	}

	private void stateChangedEvent() {
		// Completion is decided first; the model is built only for complete input and dropped
		// otherwise.
		boolean isComplete = checkCompletion();
		setPageComplete(isComplete);
		if (isComplete) {
			createModel();
		} else {
			model = null;
		}
	}

	/**
	 * check page completion 
	 * set Message - the choice will be use as error message
	 */
	private boolean checkCompletion() {
		boolean isComplete = false;
		// The first test rejects an empty name and the second one of blanks only: "  " has length
		// 2 but trims to 0. An empty combo text, as when no supported type was listed, also fails.
		if ((hostNameTxt.getText().length() > 0) && (hostNameTxt.getText().trim().length() > 0)
				&& (systemTypeCombo.getText().length() > 0)) 
		{
			// Passes the untrimmed text; isHostNameInList trims it itself.
			if (isHostNameInList(hostNameTxt.getText()))
			{
				setErrorMessage(Messages.CreateNewRSEHostPage_ValidationMessage_UniqeAliasName);
				return false;
			}
			setErrorMessage(null);
			isComplete = true;
		} else {
			setErrorMessage(Messages.CreateNewRSEHostPage_ValidationMessage_validHostName);
		}
		return isComplete;
	}
	
	/**
	 * check if the trimmed host name is already used as an alias of an existing host
	 */
	private boolean isHostNameInList(String hostName)
	{
		// Compared trimmed and case-sensitively with each existing alias, the same form
		// createModel stores, so " web " clashes with an alias "web" but not with "Web".
		String trimmedHostName = hostName.trim();
		for (IHost host : RSEUtil.getAllHosts()) {
			if (host.getAliasName().equals(trimmedHostName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * init wizard page 
	 */
	private void initPage() {
		fillSystemTypeCombo();
		// The following stateChangedEvent sets this model back to null unless the input is already
		// complete.
		createModel();
		stateChangedEvent();
	}

	/**
	 * Add the supported system type to the system combo
	 */
	private void fillSystemTypeCombo() {
		systemTypeCombo.removeAll();
		// Only types accepted by SupportedTypesExtentionPoint are listed, in the order RSEUtil
		// returns them.
		for (IRSESystemType type : RSEUtil.getSystemTypes()) {
			if (SupportedTypesExtentionPoint.isSupportedType(type.getId())) {
				systemTypeCombo.add(type.getLabel());
			}
		}
		
		String[] items = systemTypeCombo.getItems();
		// make the top item as the default settings 
		if (items.length > 0) {
			// Preselecting the first entry means typing a name alone is enough to complete the
			// page.
			systemTypeCombo.select(0);
		}
	}

	private void createModel() {
		// Builds a fresh model on every call instead of updating the previous one.
		model = new WizardModel();
		String hostName = hostNameTxt.getText().trim();
		model.putObject("hostName", hostName); //$NON-NLS-1$
		// The trimmed host name doubles as the alias, which is what the duplicate check compares.
		model.putObject("aliasName", hostName); //$NON-NLS-1$		
		String typename = systemTypeCombo.getText();
		// The combo holds labels, so the system type is looked up again from the selected label
		// text.
		IRSESystemType systemType = RSEUtil.getSystemTypeByAlias(typename);
		model.putObject("systemType", systemType); //$NON-NLS-1$			
	}		
	
	//-----------------------------------------
	// getters
	//-----------------------------------------
	
	public WizardModel getModel() {
		return model;
	}	
}
