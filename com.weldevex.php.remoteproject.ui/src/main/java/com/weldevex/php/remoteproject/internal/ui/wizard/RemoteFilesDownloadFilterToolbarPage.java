/*
 * Wraps the download filter page in the wizard's toolbar frame. createControl zeroes the parent
 * layout's margins, builds a borderless composite holding the wizard toolbar and a bordered
 * container, lets the superclass draw into that container, and makes the outer composite the page
 * control with F1 help attached. Next is always enabled on this page.
 */
package com.weldevex.php.remoteproject.internal.ui.wizard;

import com.weldevex.php.ide.internal.ui.wizards.IToolbarWizard;
import com.weldevex.php.remoteproject.internal.ui.wizard.download.RemoteFilesDownloadFilterPage;

import java.lang.reflect.Field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

public class RemoteFilesDownloadFilterToolbarPage extends RemoteFilesDownloadFilterPage {

	IToolbarWizard wizard;

	public RemoteFilesDownloadFilterToolbarPage(RemoteWizardFragment fragment, IToolbarWizard wizard) {
		super(fragment);
		this.wizard = wizard;
	}

	@Override
	public void createControl(Composite parent) {
		// Clear the parent layout's margins through reflection
		updateParentLayout(parent.getLayout());
		
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		comp.setLayout(layout);
		// The toolbar row for this page, by page name, sits above the bordered content area.
		wizard.createToolbarArea(comp, getName());
		
		Composite areaContainer = new Composite(comp, SWT.BORDER);
		layout = new GridLayout();
		// 10 pixels of vertical padding inside the bordered area, with no horizontal padding.
		layout.marginHeight = 10;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		areaContainer.setLayout(layout);
		areaContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		super.createControl(areaContainer);
		// Set after super.createControl so that the outer composite, toolbar included, is the page
		// control and receives the help listener.
		setControl(comp);
		getControl().setData("org.eclipse.ui.help", "http://help.example/studio/content/creating_a_new_php_remote_project"); //$NON-NLS-1$ //$NON-NLS-2$
		getControl().addHelpListener( new HelpListener() {
			public void helpRequested(HelpEvent event) {
				Program.launch("http://help.example/studio/content/creating_a_new_php_remote_project");				 //$NON-NLS-1$
			}
			
		});
		
	}
	
	@Override
	public boolean canFlipToNextPage() {
		// Next stays enabled whatever the filter settings are.
		return true;
	}
	
	/**
	 * getDeclaredField only finds fields declared by the layout's own class, not inherited ones.
	 * If a field is missing or cannot be set, the exception is ignored and that margin is kept. If
	 * marginWidth is set but marginHeight fails, the width change still stays.
	 */
	private void updateParentLayout(Layout parentLayout) {
		Field field;
		try {
			field = parentLayout.getClass().getDeclaredField("marginWidth"); //$NON-NLS-1$
			field.setAccessible(true); 
			field.set(parentLayout, 0);
			field = parentLayout.getClass().getDeclaredField("marginHeight"); //$NON-NLS-1$
			field.setAccessible(true); 
			field.set(parentLayout, 0);
		} catch (SecurityException e) {
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}
}
