/*
 * Builds and drives the SSH properties page for a remote host. createControl lays out the host,
 * port, user, password, initial directory and timeout fields. displayHostProperties copies a
 * host's settings into those fields, and doSave writes them back and commits. The widgets and the
 * selectedHost, DUMMYPASSWORD, connTimeout and old* fields are inherited from RSEPropertiesPage,
 * and these methods share them. Testing a connection saves first, then runs
 * SSHTestConnectionRunnable in a progress dialog and shows its message.
 */
package com.weldevex.php.remoteproject.internal.ui.connection.ssh;

import com.weldevex.php.remoteproject.internal.core.utils.RSEUtil;
import com.weldevex.php.remoteproject.internal.ui.connection.TestConnectionRunnableWithProgress;
import com.weldevex.php.remoteproject.internal.ui.utils.UIUtil;
import com.weldevex.php.remoteproject.ui.RSEPropertiesPage;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.subsystems.AuthenticatingConnectorService;
import org.eclipse.rse.core.subsystems.IConnectorService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.progress.ProgressMonitorJobsDialog;

@SuppressWarnings("restriction")
public class SSHPage extends RSEPropertiesPage {
    /**
     * Parent of every widget on the page. handelTestConnectionEvent takes its shell for the
     * progress dialog, so createControl must run before a test.
     */
    private Composite _composite;

    public static final  String ORG_ECLIPSE_RSE_SYSTEMTYPE_SSH = "org.eclipse.rse.systemtype.ssh";

    @Override
    public void createControl(Composite parent, WizardPage wizardPage) {
        // Prepare grid layout
        final GridLayout gridLayout = new GridLayout();
        // Each row has four cells: a label, a field, then two more cells. Those cells hold the
        // port pair on the first row and are padded with empty labels on every later row.
        gridLayout.numColumns = 4;
        gridLayout.makeColumnsEqualWidth = false;
        gridLayout.verticalSpacing = 10;

        // create composite
        _composite = new Composite(parent, SWT.NONE);
        _composite.setLayout(gridLayout);

        // host name label
        final Label lblHostName = new Label(_composite, SWT.NONE);
        lblHostName.setText(com.weldevex.php.remoteproject.internal.ui.connection.ftp.Messages.SSHPage_HostName);
        GridData layoutDataLbl = new GridData();
        // This one GridData, with its fixed label width, is reused for the host, user, password
        // and initial directory labels.
        layoutDataLbl.widthHint = UIUtil.LABEL_WIDTH;
        lblHostName.setLayoutData(layoutDataLbl);

        // host name text field
        hostNameTxt = new Text(_composite, SWT.BORDER);
        hostNameTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // port label
        final Label lblPort = new Label(_composite, SWT.NONE);
        lblPort.setText(com.weldevex.php.remoteproject.internal.ui.connection.ftp.Messages.SSHPage_Port);
        lblPort.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // port text field
        portNumberTxt = new Text(_composite, SWT.BORDER);
        portNumberTxt.setText("");
        portNumberTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // user name label
        final Label lblUserName = new Label(_composite, SWT.NONE);
        lblUserName.setLayoutData(layoutDataLbl);
        lblUserName.setText(com.weldevex.php.remoteproject.internal.ui.connection.ftp.Messages.SSHPage_UserName);

        // user name text field
        userNameTxt = new Text(_composite, SWT.BORDER);
        userNameTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // These two empty labels fill out the user row so that the password label starts a new
        // row.
        new Label(_composite, SWT.NONE);
        new Label(_composite, SWT.NONE);

        // password label
        final Label lblPassword = new Label(_composite, SWT.NONE);
        lblPassword.setLayoutData(layoutDataLbl);
        lblPassword.setText(com.weldevex.php.remoteproject.internal.ui.connection.ftp.Messages.SSHPage_Password);

        // password text field
        passwordTxt = new Text(_composite, SWT.BORDER | SWT.PASSWORD);
        passwordTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Two labels close the password row and the third takes the first cell of the next row.
        // That places the hint text under the password field.
        new Label(_composite, SWT.NONE);
        new Label(_composite, SWT.NONE);
        new Label(_composite, SWT.NONE);

        // leave password empty to be prompt label
        final Label lblLeavePasswordEmpty = new Label(_composite, SWT.NONE);
        lblLeavePasswordEmpty
                .setText(com.weldevex.php.remoteproject.internal.ui.connection.ftp.Messages.SSHPage_Leave_password_empty_to_be_prompted);
        lblLeavePasswordEmpty.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        new Label(_composite, SWT.NONE);
        new Label(_composite, SWT.NONE);

        // initial directory label
        final Label lblInitialDirectory = new Label(_composite, SWT.NONE);
        lblInitialDirectory.setLayoutData(layoutDataLbl);
        lblInitialDirectory.setText(com.weldevex.php.remoteproject.internal.ui.connection.ftp.Messages.SSHPage_InitialDirectory);

        // initial directory text field
        initialDirectoryTxt = new Text(_composite, SWT.BORDER);
        // Defaults to root. The SSH test's assertInitialPathExist skips root because the path has
        // no segments.
        initialDirectoryTxt.setText("/");
        initialDirectoryTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        new Label(_composite, SWT.NONE);
        new Label(_composite, SWT.NONE);

        // Timeout label
        final Label lblTimeouts = new Label(_composite, SWT.NONE);
        lblTimeouts.setText(com.weldevex.php.remoteproject.internal.ui.connection.ftp.Messages.SSHPage_Timeouts);

        // Timeout combo
        timeoutsCombo = new Combo(_composite, SWT.BORDER | SWT.READ_ONLY);
        fillTimeoutCombo();
        // On a read-only combo the text must match an item, so "30" selects that entry from the
        // list of 1 to 59.
        timeoutsCombo.setText("30");

        // Two labels finish the timeout row, and the other four form a blank last row.
        new Label(_composite, SWT.NONE);
        new Label(_composite, SWT.NONE);
        new Label(_composite, SWT.NONE);
        new Label(_composite, SWT.NONE);
        new Label(_composite, SWT.NONE);
        new Label(_composite, SWT.NONE);

        initModifyListeners();
        // All fields start disabled and stay that way until displayHostProperties receives a
        // non-null host.
        enableProperties(false);

        setControl(_composite, wizardPage);
    }

    /**
     * Adds the values 1 through 59 as strings, so every choice parses in getTimeout. The loop
     * stops before 60.
     */
    private void fillTimeoutCombo() {
        for (int i = 1; i < 60; i++) {
            timeoutsCombo.add(String.valueOf(i));
        }
    }

    @Override
    public void handelTestConnectionEvent(IHost selectedHost) throws InvocationTargetException, InterruptedException {
        ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorJobsDialog(_composite.getShell());

        // Saves first so the test runs against the values on screen rather than the last committed
        // ones.
        doSave(selectedHost);

        // The password is passed as typed, which may be the DUMMYPASSWORD placeholder. The timeout
        // is the raw combo number, for example 30.
        TestConnectionRunnableWithProgress sshTestRun = new SSHTestConnectionRunnable(userNameTxt.getText(),
                                                                                      passwordTxt.getText(), selectedHost,
                                                                                      getTimeout(), portNumber);

        try {
            // Both flags are true: the runnable is forked off the UI thread and the user can
            // cancel it.
            progressMonitorDialog.run(true, true, sshTestRun);
        } catch (InvocationTargetException e) {
            throw e;
        } catch (InterruptedException e) {
            // A cancel ends the test quietly with no result dialog. Failures inside the runnable
            // reach the caller as InvocationTargetException.
            return;
        }

        _composite.getShell().update();
        UIUtil.openInformationMessage(com.weldevex.php.remoteproject.internal.ui.connection.ftp.Messages.SSHPage_Test_Connection, sshTestRun.getReturnMessage(), getControl().getShell());
    }

    /**
     * Parses the combo text as an integer, for example "30" gives 30. Empty text would throw
     * NumberFormatException.
     */
    private int getTimeout() {
        return Integer.valueOf(timeoutsCombo.getText());
    }

    /**
     * Sets the selected host.
     * 
     * @param selectedHost
     *            the new selected host
     */
    private void setSelectedHost(IHost selectedHost) {
        this.selectedHost = selectedHost;
    }

    @Override
    public boolean doSave(IHost selectedHost) {
        // With no host, nothing is written, the dirty flag stays as it is, and false is returned.
        if (selectedHost == null) {
            return false;
        }

        selectedHost.setHostName(hostNameTxt.getText());

        RSEUtil.setInitialDirectory(selectedHost, initialDirectoryTxt.getText());

        // Only the first connector service is updated, and only when it is an
        // AuthenticatingConnectorService. Otherwise just the host name and initial directory are
        // saved.
        final IConnectorService connectorService[] = selectedHost.getConnectorServices();

        if (connectorService.length > 0) {
            if (connectorService[0] instanceof AuthenticatingConnectorService) {
                final AuthenticatingConnectorService iConnectorService = (AuthenticatingConnectorService)connectorService[0];
                iConnectorService.setUserId(userNameTxt.getText());
                iConnectorService.setPort(portNumber);

                // An empty password clears the stored one and re-acquires credentials, which
                // matches the hint shown under the field.
                if (passwordTxt.getText().length() == 0) {
                    iConnectorService.clearPassword(true, true);
                    iConnectorService.acquireCredentials(true);
                } else if (!passwordTxt.getText().equals(DUMMYPASSWORD)) {
                    iConnectorService.setPassword(userNameTxt.getText(), passwordTxt.getText(), true, true);
                    iConnectorService.acquireCredentials(false);
                } else {
                    iConnectorService.acquireCredentials(false);
                }
            }
        }

        // Resets the baseline and clears the dirty flag before the commit runs. A failed commit
        // still leaves the page marked clean.
        setOldValues();

        return selectedHost.commit();
    }

    private void setOldValues() {
        oldUserName = userNameTxt.getText();
        oldHostName = hostNameTxt.getText();
        // Empty port text keeps the previous oldPortNumber. Non-empty text must be an integer, or
        // Integer.valueOf throws.
        if (portNumberTxt.getText().length() > 0) {
            oldPortNumber = Integer.valueOf(portNumberTxt.getText());
        }
        oldInitialDirectory = initialDirectoryTxt.getText();
        setDirty(false);
    }

    @Override
    public String getSystemTypeId() {
        return ORG_ECLIPSE_RSE_SYSTEMTYPE_SSH;
    }

    @Override
    public void clearDisplayHostProperties() {
        enableProperties(false);
    }

    @Override
    public void displayHostProperties(IHost selectedHost) {
        // Disables the fields first, so a null host leaves them disabled. setSelectedHost must run
        // before displayConnectorProperties, because that method reads the host back through
        // getSelectedHost.
        clearDisplayHostProperties();

        setSelectedHost(selectedHost);

        if (selectedHost != null) {
            enableProperties(true);

            hostNameTxt.setText(selectedHost.getHostName());
            // Cleared so that a host with no stored password shows an empty field, not the value
            // from the previous host.
            passwordTxt.setText(""); //$NON-NLS-1$

            final IConnectorService connectorService[] = selectedHost.getConnectorServices();

            if (connectorService.length > 0) {
                displayConnectorProperties(connectorService[0]);
            }
            try {
                // Converts the combo value from seconds to milliseconds, for example "30" gives
                // 30000. Any parse failure falls back to 30000.
                connTimeout = Integer.valueOf(timeoutsCombo.getText()).intValue() * 1000;
            } catch (Exception e) {
                connTimeout = 30000;
            }
        }
        // Runs for null hosts too, so the baseline matches the shown fields and switching hosts
        // leaves the page clean.
        setOldValues();
    }

    /**
     * Fills the port, user and initial directory from the connector and the host. When a password
     * is stored, it shows DUMMYPASSWORD instead of the stored password itself.
     */
    private void displayConnectorProperties(IConnectorService connectorService) {
        portNumberTxt.setText(Integer.toString(connectorService.getPort()));
        userNameTxt.setText(connectorService.getUserId());
        initialDirectoryTxt.setText(RSEUtil.getInitialDirectory(getSelectedHost()));

        if (connectorService instanceof AuthenticatingConnectorService) {
            final AuthenticatingConnectorService aConnectorService = (AuthenticatingConnectorService)connectorService;
            if (aConnectorService.hasPassword(true)) {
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

    /**
     * The null checks let this run before createControl has built the widgets, for example when
     * called through setEnabled.
     */
    private void enableProperties(Boolean enabled) {
        if (hostNameTxt != null) {
            hostNameTxt.setEnabled(enabled);
        }
        if (portNumberTxt != null) {
            portNumberTxt.setEnabled(enabled);
        }
        if (userNameTxt != null) {
            userNameTxt.setEnabled(enabled);
        }
        if (passwordTxt != null) {
            passwordTxt.setEnabled(enabled);
        }
        if (initialDirectoryTxt != null) {
            initialDirectoryTxt.setEnabled(enabled);
        }
        if (timeoutsCombo != null) {
            timeoutsCombo.setEnabled(enabled);
        }
    }
}
