/*
 * Lets the user pick a remote host, an upload folder and a server URL through a
 * RemoteConnectionProfileComposite that createControl builds, so createControl must run before any
 * method that touches remoteConfComp. Each state change the composite reports runs
 * onPageStateChangedEvent, which copies the URL, host and folder into the shared
 * RemoteWizardFragment and then recomputes completeness from the three checks in
 * internalCanFlipNextPage. validateParametersWithProgressBar runs a
 * ValidatePageParametersWithProgressBar in the wizard container and turns its outcome into the
 * page error message. setErrorMessage is overridden so that any non-null message also blocks
 * completion and the Next button.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard;

import com.weldevex.php.remoteproject.internal.ui.wizard.composite.IStateListener;
import com.weldevex.php.remoteproject.internal.ui.wizard.composite.RemoteConnectionProfileComposite;
import com.weldevex.php.remoteproject.internal.ui.wizard.composite.RemoteConnectionSelectionException;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.dltk.ui.wizards.NewElementWizardPage;
import org.eclipse.php.internal.ui.wizards.IPHPProjectCreateWizardPage;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;

public class RemoteServerConfigurationPage extends NewElementWizardPage implements IPHPProjectCreateWizardPage {

	private RemoteConnectionProfileComposite remoteConfComp;
	/**
	 * Cached result of the last check; canFlipToNextPage recomputes it on every call and
	 * setErrorMessage overwrites it.
	 */
	private boolean canFlipToNextPage = false;
	private static final String PAGE_NAME = "Remote Configuratiuon"; //$NON-NLS-1$
	private final RemoteWizardFragment fragment;
	private String internalErrorMessage;
	private String projectName = null ;
	/**
	 * Becomes true once initPage has seeded the upload folder from the project name; after that
	 * setProjectName still records the name but stops overwriting the folder.
	 */
	private boolean initialized;

	protected RemoteServerConfigurationPage(RemoteWizardFragment fragment) {
		super(PAGE_NAME);
		this.fragment = fragment;
		setPageComplete(false);
		setCanFlipToNextPage(false);
		setTitle(Messages.RemoteServerConfigurationPage_ScriptProjectTitle);
		setDescription(Messages.RemoteServerConfigurationPage_Title);
	}

	private void setCanFlipToNextPage(boolean can) {
		canFlipToNextPage = can;
	}

	/**
	 * Recomputes instead of returning the cached flag, and as a side effect sets the page message
	 * that names what is still missing.
	 */
	public boolean canFlipToNextPage() {
		canFlipToNextPage = internalCanFlipNextPage();
		return canFlipToNextPage;
	}

	private IPath getUploadFolder() {
		return remoteConfComp.getTargetPath();
	}

	/**
	 * Checks run in a fixed order of host, then path, then URL, and only the first failure sets
	 * the message; with no host and an empty path, the user sees only the select-host prompt.
	 */
	private boolean internalCanFlipNextPage() {
		if (!isHostValid()) {
			setMessage(Messages.RemoteServerConfigurationPage_NextMessage_SelectHost);
			return false;
		}
		if (!isRemotePathSpecified()) {
			setMessage(Messages.RemoteServerConfigurationPage_NextMessage_Path);
			return false;
		}
		if (!isTargetURLSpecified()) {
			setMessage(Messages.RemoteServerConfigurationPage_NextMessage_targetURL);
			return false;
		}

		return true;
	}

	/**
	 * A null, blank, malformed or unresolvable URL all count as not specified, since the
	 * composite's exceptions are turned into false.
	 */
	private boolean isTargetURLSpecified() {
		try {
			URL url = remoteConfComp.getServerURL();
			if (url != null && !url.toString().trim().isEmpty()) {
				return true;
			} else {
				return false;
			}
		} catch (MalformedURLException e) {
			return false;
		} catch (UnknownHostException e) {
			return false;
		}
	}

	private boolean isRemotePathSpecified() {
		// A path whose string form is empty or only whitespace counts as missing.
		if (!getUploadFolder().toString().trim().isEmpty()) {
			return true;
		}
		return false;
	}

	private boolean isHostValid() {
		IHost host = getSelectedHost();
		if (host != null) {
			return true;
		}
		return false;
	}

	public void onPageStateChangedEvent() throws MalformedURLException,
			UnknownHostException {
		IHost host = getSelectedHost();
		// Without a host nothing is pushed into the fragment, so values stored by an earlier
		// selection stay there.
		if (host == null) {
			setPageComplete(false);
			return;
		}

		// The URL is stored before the folder check, so it reaches the fragment even while the
		// folder is still blank.
		fragment.setServerURL(remoteConfComp.getServerURL());
		if (host != null && !getUploadFolder().toString().trim().isEmpty()) {
			fragment.setHost(host);
			fragment.setUploadFolder(getUploadFolder());
			// Clearing the error marks the page complete through the override, before the full
			// check below decides the final state.
			setErrorMessage(null);
			setPageComplete(true);
		}
		// The full three-part check has the last word, so a missing URL undoes the true set above.
		setPageComplete(canFlipToNextPage());
	}

	/**
	 * Runs the remote checks forked and cancellable inside the wizard container and returns true
	 * only when the runnable reports valid.
	 */
	public boolean validateParametersWithProgressBar() {
		try {
			ValidatePageParametersWithProgressBar runnable = new ValidatePageParametersWithProgressBar(
					getSelectedHost(), getUploadFolder(),
					remoteConfComp.getServerURL());
			try {
				this.getContainer().run(true, true, runnable);
			} catch (InvocationTargetException e) {
				// An exception thrown inside the runnable is shown with the remote-server error
				// prefix followed by the target exception's text.
				setErrorMessage(Messages.ValidatePageParametersWithProgressBar_ValidationMessage_RemoteServerError
						+ " " + e.getTargetException()); //$NON-NLS-1$
				return false;
			} catch (InterruptedException e) {
				// Cancellation returns false and leaves the current error message unchanged.
				return false;
			}
			getShell().update();
			// The runnable's message is null on success, which through the override re-enables
			// completion and Next.
			setErrorMessage(runnable.getErrorMessage());
			return runnable.isValid();
		} catch (MalformedURLException e) {
			setErrorMessage(Messages.RemoteServerConfigurationPage_0
					+ e.getMessage());
			return false;
		} catch (UnknownHostException e) {
			setErrorMessage(Messages.RemoteServerConfigurationPage_1);
			return false;
		}
	}

	/**
	 * A non-null message disables both completion and Next, while null enables both regardless of
	 * the host, path and URL checks.
	 */
	@Override
	public void setErrorMessage(String message) {
		this.setPageComplete(message == null);
		setCanFlipToNextPage(message == null);
		super.setErrorMessage(message);
	}

	private IHost getSelectedHost() {
		return remoteConfComp.getSelectedHost();
	}

	/**
	 * Builds the composite first because initHostsList and getControl depend on it, then attaches
	 * help both as context-help data and as a listener that opens the help page with the system
	 * program.
	 */
	public void createControl(Composite parent) {

		createRemoteConfigComposite(parent);
		remoteConfComp.initHostsList();
		getControl()
				.setData(
						"org.eclipse.ui.help", "http://docs.example/help/content/creating_a_new_php_remote_project.htm?zs"); //$NON-NLS-1$ //$NON-NLS-2$
		getControl().addHelpListener(new HelpListener() {

			@Override
			public void helpRequested(HelpEvent event) {
				Program.launch("http://docs.example/help/content/creating_a_new_php_remote_project.htm?zs"); //$NON-NLS-1$

			}
		});

	}

	private void createRemoteConfigComposite(Composite parent) {

		remoteConfComp = new RemoteConnectionProfileComposite(fragment, true);
		remoteConfComp.createControl(parent);
		// Every state change in the composite re-evaluates the page, and the checked URL
		// exceptions are rewrapped because onStateChanged may only throw
		// RemoteConnectionSelectionException.
		remoteConfComp.add(new IStateListener() {

			public void onStateChanged()
					throws RemoteConnectionSelectionException {
				try {
					onPageStateChangedEvent();
				} catch (MalformedURLException e) {
					throw new RemoteConnectionSelectionException(e);
				} catch (UnknownHostException e) {
					throw new RemoteConnectionSelectionException(e);
				}

			}
		});
		// The page's control is the composite's control, so the getControl calls in createControl
		// return it.
		setControl(remoteConfComp.getControl());
	}

	public void initHostList() {
		remoteConfComp.initHostsList();
	}

	@Override
	public void performFinish(IProgressMonitor monitor) {
		setPageComplete(true);
	}

	@Override
	public void initPage() {
		if (projectName != null && !initialized) {
			remoteConfComp.setUploadFolder(new Path(projectName));
			initialized = true;
		}
	}

	@Override
	public String getInternalErrorMessage() {
		return internalErrorMessage;
	}
	
	@Override
	public void setProjectName(String projectName) {
		this.projectName = projectName;
		if (!initialized) {
			remoteConfComp.setUploadFolder(new Path(projectName));
		}
	}

	public String getProjectName() {
		return this.projectName;
	}

}
