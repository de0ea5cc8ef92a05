/*
 * Builds an SWT form for editing an FTP remote host (host, port, user, password, initial
 * directory, timeout, parser, passive mode) and writes it back to an RSE IHost. createControl must
 * run first, because every other method works on the widgets it creates. displayHostProperties
 * loads a host into the widgets and records a baseline through setOldValues. The listeners compare
 * later edits with that baseline to mark the page dirty. doSave pushes the widget values into the
 * host's first connector service and an "FTP Settings" property set, which is created on demand,
 * then resets the baseline and commits; handelTestConnectionEvent saves and then runs a connection
 * test in a progress dialog.
 */
package com.weldevex.php.remoteproject.internal.ui.connection.ftp;

import com.weldevex.php.remoteproject.internal.core.utils.RSEUtil;
import com.weldevex.php.remoteproject.internal.ui.connection.TestConnectionRunnableWithProgress;
import com.weldevex.php.remoteproject.internal.ui.utils.UIUtil;
import com.weldevex.php.remoteproject.ui.RSEPropertiesPage;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.model.IPropertySet;
import org.eclipse.rse.core.model.PropertyType;
import org.eclipse.rse.core.subsystems.AuthenticatingConnectorService;
import org.eclipse.rse.core.subsystems.IConnectorService;
import org.eclipse.rse.internal.subsystems.files.ftp.parser.FTPClientConfigFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.progress.ProgressMonitorJobsDialog;

public class FTPPage extends RSEPropertiesPage {
    private final static String TRUE = "true";
    private final static String FALSE = "false";
    private final static String AUTO = "AUTO";
    private final static String FTP_SETTINGS = "FTP Settings";
    private final static String PARSER = "parser";
    private final static String PASSIVE = "passive";
    public static final String ORG_ECLIPSE_RSE_SYSTEMTYPE_ID = "org.eclipse.rse.systemtype.ftp";
    private Composite _composite;
    private Button passiveBtn;
    private Combo ftpParserCombo;
    private boolean oldPassive;
    private String oldParser;

    @Override
    public void createControl(Composite parent, WizardPage page) {
        GridLayout gridLayout = new GridLayout();
        // Each row holds four cells: label, field, then either the port label and field or empty
        // filler Labels, so the next label starts again in column one.
        gridLayout.numColumns = 4;
        gridLayout.makeColumnsEqualWidth = false;
        gridLayout.verticalSpacing = 10;
        _composite = new Composite(parent, SWT.NONE);
        _composite.setLayout(gridLayout);

        Label lblHostName = new Label(_composite, SWT.NONE);
        lblHostName.setText(Messages.SSHPage_HostName);
        GridData gd = new GridData();
        // This GridData is reused for the user name, password and initial directory labels, so
        // those labels share one fixed width.
        gd.widthHint = UIUtil.LABEL_WIDTH;
        lblHostName.setLayoutData(gd);

        /* Host Name */
        hostNameTxt = new Text(_composite, SWT.BORDER);
        hostNameTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        /* Port Number */
        Label lblPort = new Label(_composite, SWT.NONE);
        lblPort.setText(Messages.SSHPage_Port);
        lblPort.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        portNumberTxt = new Text(_composite, SWT.BORDER);
        portNumberTxt.setText("");
        portNumberTxt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
                false));

        /* User Name */
        Label lblUserName = new Label(_composite, SWT.NONE);
        lblUserName.setText(Messages.SSHPage_UserName);
        lblUserName.setLayoutData(gd);
        userNameTxt = new Text(_composite, SWT.BORDER);
        userNameTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        new Label(_composite, SWT.NONE);
        new Label(_composite, SWT.NONE);

        /* Password */
        Label lblPassword = new Label(_composite, SWT.NONE);
        lblPassword.setText(Messages.SSHPage_Password);
        lblPassword.setLayoutData(gd);
        passwordTxt = new Text(_composite, SWT.BORDER | SWT.PASSWORD);
        passwordTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        new Label(_composite, SWT.NONE);
        new Label(_composite, SWT.NONE);
        // This third filler opens a new row, so the hint below lands in column two, under the
        // password field.
        new Label(_composite, SWT.NONE);
        Label lblLeavePasswordEmpty = new Label(_composite, SWT.NONE);
        lblLeavePasswordEmpty
                .setText(Messages.SSHPage_Leave_password_empty_to_be_prompted);
        lblLeavePasswordEmpty.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        new Label(_composite, SWT.NONE);
        new Label(_composite, SWT.NONE);

        /* Initial Directory */
        Label lblInitialDirectory = new Label(_composite, SWT.NONE);
        lblInitialDirectory.setText(Messages.SSHPage_InitialDirectory);
        lblInitialDirectory.setLayoutData(gd);
        initialDirectoryTxt = new Text(_composite, SWT.BORDER);
        initialDirectoryTxt.setText("/");
        initialDirectoryTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        new Label(_composite, SWT.NONE);
        new Label(_composite, SWT.NONE);

        Label lblTimeouts = new Label(_composite, SWT.NONE);
        lblTimeouts.setText(Messages.SSHPage_Timeouts);
        timeoutsCombo = new Combo(_composite, SWT.BORDER | SWT.READ_ONLY);
        fillTimeoutCombo();
        // "30" is one of the combo's items; displayHostProperties turns it into 30000
        // milliseconds.
        timeoutsCombo.setText("30");
        new Label(_composite, SWT.NONE);
        new Label(_composite, SWT.NONE);

        Label ftpParserLablel = new Label(_composite, SWT.NONE);
        ftpParserLablel.setText(Messages.FTPPage_1);

        ftpParserCombo = new Combo(_composite, SWT.BORDER | SWT.READ_ONLY);
        // The combo has no items yet; fillParserCombo adds them when a host is displayed.
        ftpParserCombo.setText(AUTO);
        ftpParserCombo
                .setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        new Label(_composite, SWT.NONE);
        new Label(_composite, SWT.NONE);
        // As with the password hint, the last filler starts the next row, so the passive checkbox
        // sits in column two under the parser combo.
        new Label(_composite, SWT.NONE);

        passiveBtn = new Button(_composite, SWT.CHECK);
        passiveBtn.setText(Messages.FTPPage_0);
        passiveBtn
                .setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        passiveBtn.setSelection(true);
        new Label(_composite, SWT.NONE);
        new Label(_composite, SWT.NONE);
        new Label(_composite, SWT.NONE);
        new Label(_composite, SWT.NONE);
        new Label(_composite, SWT.NONE);
        new Label(_composite, SWT.NONE);

        initModifyListeners();
        initFtpSpecificModifyListeners();
        // The fields stay disabled until displayHostProperties receives a non-null host.
        enableProperties(false);
        setControl(_composite, page);
    }

    private void initFtpSpecificModifyListeners()
    {
        passiveBtn.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // The XOR is true when the checkbox differs from its saved value. The OR keeps the
                // page dirty once any field has changed, so toggling the box back does not clear
                // the flag.
                setDirty(isDirty() || passiveBtn.getSelection() ^ oldPassive);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        ftpParserCombo.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                // The same OR rule applies here; the flag is cleared only by setOldValues.
                setDirty(isDirty() || !ftpParserCombo.getText().equals(oldParser));
            }

        });

    }

    private void fillTimeoutCombo() {
        // Adds 59 items, from 1 to 59 seconds.
        for (int i = 1; i < 60; i++) {
            timeoutsCombo.add(String.valueOf(i));
        }
    }

    private void fillParserCombo() {
        ftpParserCombo.removeAll();
        String[] keysSet = FTPClientConfigFactory.getParserFactory().getKeySet();
        // One extra slot holds AUTO; for example, two parser keys become three entries. After
        // sorting, AUTO sits at its alphabetical position.
        String[] keysArray = new String[keysSet.length + 1];
        System.arraycopy(keysSet, 0, keysArray, 0, keysSet.length);
        keysArray[keysArray.length - 1] = AUTO;
        Arrays.sort(keysArray);
        for (String p : keysArray) {
            ftpParserCombo.add(p);
        }
        // Selects the first sorted entry, which need not be AUTO; displayFtpSettings then sets the
        // stored parser.
        ftpParserCombo.select(0);
    }

    @Override
    public void handelTestConnectionEvent(IHost host)
            throws InvocationTargetException, InterruptedException {
        ProgressMonitorDialog dialog = new ProgressMonitorJobsDialog(
                _composite.getShell());
        // The form is saved before the test, so the test runs against the values currently shown.
        doSave(host);
        TestConnectionRunnableWithProgress runnable = new TestConnectionRunnableWithProgress(
                userNameTxt.getText(), passwordTxt.getText(), host,
                this.connTimeout, this.portNumber);
        try {
            // Runs the test on a background thread and allows cancelling. A cancel
            // (InterruptedException) returns without showing a message, and a failure inside the
            // runnable is rethrown to the caller.
            dialog.run(true, true, runnable);
        } catch (InvocationTargetException e) {
            throw e;
        } catch (InterruptedException e) {
            return;
        }
        // Repaints the shell after the progress dialog closes and before the modal result message
        // opens.
        _composite.getShell().update();
        UIUtil.openInformationMessage(Messages.SSHPage_Test_Connection,
                runnable.getReturnMessage(), getControl().getShell());
        return;
    }

    private void setSelectedHost(IHost host) {
        selectedHost = host;
    }

    @Override
    public boolean doSave(IHost host) {
        // Host name and initial directory are written for every host. User, port, timeout,
        // password and FTP settings are written only when the first connector service is an
        // AuthenticatingConnectorService.
        host.setHostName(hostNameTxt.getText());

        RSEUtil.setInitialDirectory(host, initialDirectoryTxt.getText());

        IConnectorService[] services = host.getConnectorServices();
        if (services.length > 0
                && services[0] instanceof AuthenticatingConnectorService) {
            IConnectorService service = services[0];
            AuthenticatingConnectorService iConnectorService = (AuthenticatingConnectorService) service;
            iConnectorService.setUserId(userNameTxt.getText());
            iConnectorService.setPort(portNumber);
            setTimeout(service);

            // Three cases: an empty field clears the stored password; DUMMYPASSWORD is the
            // placeholder set by displayConnectorProperties and means "unchanged", so only
            // credentials are acquired; any other text is stored as the new password.
            if(passwordTxt.getText().length() == 0)
            {
                iConnectorService.clearPassword(true, true);
                iConnectorService.acquireCredentials(true);
            }
            else if(!(passwordTxt.getText().equals(DUMMYPASSWORD)))
            {
                iConnectorService.setPassword(userNameTxt.getText(),
                        passwordTxt.getText(), true, true);
                iConnectorService.acquireCredentials(false);
            }
            else
                iConnectorService.acquireCredentials(false);

            applyFTPSettings(host);

        }
        // The baseline is reset before commit, and the commit result is handed to the caller.
        setOldValues();
        return host.commit();
    }

    private void setOldValues() {
        oldUserName = userNameTxt.getText();
        oldHostName = hostNameTxt.getText();
        // Empty port text leaves oldPortNumber as it was; non-numeric text makes Integer.valueOf
        // throw NumberFormatException.
        if (portNumberTxt.getText().length() > 0) {
            oldPortNumber = Integer.valueOf(portNumberTxt.getText());
        }
        oldInitialDirectory = initialDirectoryTxt.getText();
        oldParser = ftpParserCombo.getText();
        oldPassive = passiveBtn.getSelection();
        // Clearing the flag comes last, after all baselines match the widgets.
        setDirty(false);
    }

    private void applyFTPSettings(IHost host) {
        IPropertySet propertySet = getFtpPropertySet(host);
        setPassiveMode(propertySet, this.passiveBtn.getSelection());
        setParserMode(propertySet, this.ftpParserCombo.getText());
    }

    /**
     * Reads the set from the first connector service. If the host has no services, or that service
     * lacks the set, a new one is created on the host itself.
     */
    private IPropertySet getFtpPropertySet(IHost host) {
        IPropertySet propertySet = null;
        IConnectorService[] services = host.getConnectorServices();
        if(services.length > 0)
        {
            propertySet = host.getConnectorServices()[0].getPropertySet(FTP_SETTINGS);
        }
        if (propertySet == null) {
            propertySet = createFTPPropertySet(host);
        }
        return propertySet;
    }

    private void setParserMode(IPropertySet propertySet, String parser) {
        propertySet.getProperty(PARSER).setValue(parser);
    }

    private void setPassiveMode(IPropertySet propertySet, Boolean isPassive) {
        propertySet.getProperty(PASSIVE).setValue(String.valueOf(isPassive));
    }

    private boolean getPassiveMode(IPropertySet propertySet) {
        // A missing value means not passive. Boolean.valueOf returns true only for "true",
        // ignoring case.
        if (propertySet.getProperty(PASSIVE).getValue() != null) {
            return Boolean.valueOf(propertySet.getProperty(PASSIVE).getValue());
        }
        return false;
    }

    private String getParserMode(IPropertySet propertySet) {
        if (propertySet.getProperty(PARSER).getValue() != null) {
            return propertySet.getProperty(PARSER).getValue();
        }
        // Falls back to AUTO when no parser has been stored.
        return AUTO;
    }

    /**
     * A new set starts with passive "false" and parser AUTO.
     */
    private IPropertySet createFTPPropertySet(IHost host) {
        IPropertySet propertySet = host.createPropertySet(FTP_SETTINGS);

        // create properties
        createPassiveProperty(propertySet);
        createParserProperty(propertySet);
        return propertySet;
    }

    private void createParserProperty(IPropertySet propertySet) {
        String[] keysSet = FTPClientConfigFactory.getParserFactory().getKeySet();
        String[] keysArray = new String[keysSet.length + 1];
        System.arraycopy(keysSet, 0, keysArray, 0, keysSet.length);
        keysArray[keysArray.length - 1] = AUTO;
        Arrays.sort(keysArray);
        // The enum type limits the property to the same sorted list that fillParserCombo shows:
        // the parser keys plus AUTO.
        propertySet.addProperty(PARSER, AUTO, PropertyType
                .getEnumPropertyType(keysArray));
    }

    private void createPassiveProperty(IPropertySet propertySet) {
        propertySet.addProperty(PASSIVE, FALSE, PropertyType
                .getEnumPropertyType(new String[] { TRUE, FALSE }));
    }

    @Override
    public String getSystemTypeId() {
        return ORG_ECLIPSE_RSE_SYSTEMTYPE_ID;
    }

    @Override
    public void clearDisplayHostProperties() {
        enableProperties(false);
    }

    @Override
    public void displayHostProperties(IHost selectedHost) {
        // Disabling first means a null host leaves every field disabled.
        clearDisplayHostProperties();
        setSelectedHost(selectedHost);
        if (selectedHost != null) {
            enableProperties(true);
            hostNameTxt.setText(selectedHost.getHostName());
            // The field is cleared here; displayConnectorProperties puts the placeholder back if a
            // password is stored.
            passwordTxt.setText("");
            IConnectorService[] services = selectedHost
                    .getConnectorServices();
            if (services.length > 0) {
                displayConnectorProperties(services[0]);
            }

            // The combo is filled before displayFtpSettings sets its text, so the stored parser
            // can match an item.
            fillParserCombo();
            displayFtpSettings(selectedHost);
            try {
                // Converts seconds to milliseconds, for example "30" to 30000. If parsing fails,
                // it falls back to 30000.
                connTimeout = Integer.valueOf(timeoutsCombo.getText())
                        .intValue() * 1000;
            } catch (Exception e) {
                connTimeout = 30000;
            }
            // The baseline is taken after all widgets are filled, so loading a host is not counted
            // as an edit.
            setOldValues();
        }
    }

    private void displayFtpSettings(IHost host) {
        IPropertySet propertySet = getFtpPropertySet(host);
        passiveBtn.setSelection(getPassiveMode(propertySet));
        ftpParserCombo.setText(getParserMode(propertySet));

    }

    private void displayConnectorProperties(IConnectorService iConnectorService) {
        portNumberTxt.setText(Integer.toString(iConnectorService.getPort()));
        userNameTxt.setText(iConnectorService.getUserId());
        // Depends on setSelectedHost having run earlier in displayHostProperties.
        initialDirectoryTxt.setText(RSEUtil.getInitialDirectory(getSelectedHost()));
        // Integer division turns milliseconds into seconds: 30000 gives 30. Anything under 1000
        // gives 0 and leaves the combo unchanged.
        int timeout = getTimeout(iConnectorService) / 1000;
        if (timeout > 0) {
            timeoutsCombo.setText(String.valueOf(timeout));
        }
        if (iConnectorService instanceof AuthenticatingConnectorService) {
            AuthenticatingConnectorService aConnectorService = (AuthenticatingConnectorService) iConnectorService;
            if (aConnectorService.hasPassword(true)) {
                // The placeholder only signals that a password is stored; doSave recognizes it and
                // keeps the stored password.
                passwordTxt.setText(DUMMYPASSWORD);
            }
        }
    }

    private IHost getSelectedHost() {
        return selectedHost;
    }

    @Override
    public void setEnabled(Boolean enabled) {
        enableProperties(enabled);

    }

    private void enableProperties(Boolean enabled) {
        // The null checks let this run before createControl has created the widgets.
        if (hostNameTxt != null)
            hostNameTxt.setEnabled(enabled);
        if (portNumberTxt != null)
            portNumberTxt.setEnabled(enabled);
        if (userNameTxt != null)
            userNameTxt.setEnabled(enabled);
        if (passwordTxt != null)
            passwordTxt.setEnabled(enabled);
        if (initialDirectoryTxt != null)
            initialDirectoryTxt.setEnabled(enabled);
        if (timeoutsCombo != null)
            timeoutsCombo.setEnabled(enabled);
        if (passiveBtn != null)
            passiveBtn.setEnabled(enabled);
        if (ftpParserCombo != null)
            ftpParserCombo.setEnabled(enabled);
    }

}
