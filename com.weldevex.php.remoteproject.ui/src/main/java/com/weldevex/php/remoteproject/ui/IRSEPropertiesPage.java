package com.weldevex.php.remoteproject.ui;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Contract for a page that shows, tests and saves the connection properties of an RSE host inside
 * a wizard page.
 */
public interface IRSEPropertiesPage {

	public abstract void createControl(Composite top, WizardPage page);

	/**
	 * a listener that is called when the test is called. Provided to allow changes in the local database (username,
	 * password) for the test
	 * 
	 * @param theHost
	 *            the RSE host
	 * @throws InvocationTargetException
	 * @throws InterruptedException
	 */
	public abstract void handelTestConnectionEvent(IHost theHost) throws InvocationTargetException, InterruptedException;

	/**
	 * a listener that is called when the configuration is saved
	 * 
	 * @param theHost
	 *            - the RSE Host
	 * @return true if the save operation succeeded
	 */
	public abstract boolean doSave(IHost theHost);

	public abstract String getSystemTypeId();

	public abstract void displayHostProperties(IHost theSelectedHost);

	public abstract void clearDisplayHostProperties();

	public abstract Control getControl();

	public abstract void setControl(Composite control, WizardPage page);

	/**
	 * Takes a boxed Boolean, so null is a possible argument.
	 */
	public abstract void setEnabled(Boolean isEnabled);

	public abstract boolean isDirty();

	public abstract void setDirty(boolean value);

}
