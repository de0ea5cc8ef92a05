package com.weldevex.php.remoteproject.internal.ui.connection;

import com.weldevex.php.remoteproject.internal.core.utils.RSEUtil;
import com.weldevex.php.remoteproject.internal.ui.Activator;
import com.weldevex.php.remoteproject.ui.IRSEPropertiesPage;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rse.core.model.IHost;

/**
 * Wizard with a single connection-manager page, which is filled by every IRSEPropertiesPage
 * contributed to SupportedTypesExtentionPoint.EXT_ID.
 */
@SuppressWarnings("restriction")
public class RemoteConnectionManagerWizard extends Wizard {
	private static final String CLASS = "class"; //$NON-NLS-1$
    private static final String REMOTE_CONNECTION_PROFILE_TITLE = Messages.RemoteConnectionManagerWizard_Title;
    private static final String REMOTE_CONNECTION_PROFILE_DESC = Messages.RemoteConnectionManagerWizard_Description;
    private RemoteConnectionManagerPage manageRemoteConnectionPage;
    private IHost selectedHost;
    
    public RemoteConnectionManagerWizard(IHost host) {
		selectedHost = host;
	}
    
    /**
     * Valid only after addPages has created the page. Returns null when the page's selection is
     * not a host that RSEUtil.hostExist accepts.
     */
    public IHost getUserSelection(){
        IHost selecteHost = manageRemoteConnectionPage.getUserSelection();
       
        if (RSEUtil.hostExist(selecteHost)){
            return selecteHost;
        }
        else{
            return null;
        }
    }
    
    @Override
    public void addPages() {
        super.addPages();
          
        manageRemoteConnectionPage = new RemoteConnectionManagerPage(selectedHost, REMOTE_CONNECTION_PROFILE_TITLE);
        manageRemoteConnectionPage.setTitle(REMOTE_CONNECTION_PROFILE_TITLE);
        manageRemoteConnectionPage.setDescription(REMOTE_CONNECTION_PROFILE_DESC);
        // Must run after the page is constructed, because each contribution is registered on
        // manageRemoteConnectionPage. It also runs before addPage, so the page already knows every
        // system type.
        runExtensionRegister();
        setWindowTitle(Messages.RemoteConnectionManagerWizard_WindowTitle0);
        addPage(manageRemoteConnectionPage);
    }

    
    @SuppressWarnings("boxing")
	private void runExtensionRegister(){
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IConfigurationElement[] config = registry.getConfigurationElementsFor(SupportedTypesExtentionPoint.EXT_ID);
        for (final IConfigurationElement e : config) {
            try {
                // Every call creates fresh instances of the contributions. Objects that do not
                // implement IRSEPropertiesPage are skipped without notice.
                final Object o = e.createExecutableExtension(CLASS);
                if (o instanceof IRSEPropertiesPage) {                
                    ISafeRunnable runnable = new ISafeRunnable() {
                        @Override
                        public void handleException(Throwable exception) {
                            System.out.println("Exception in client");                  //$NON-NLS-1$
                        }
                        
						@SuppressWarnings("unused")
						public void run() {
                            IRSEPropertiesPage page = (IRSEPropertiesPage) o; 
                            manageRemoteConnectionPage.registerPage(page.getSystemTypeId(), page);
                           
                        }
                    };
                    // SafeRunner keeps an exception from one contribution from stopping the rest,
                    // which still get registered.
                    SafeRunner.run(runnable);                              
                    
                }
               
            }
            catch (CoreException ex) {
                // A contribution that cannot be instantiated is logged, and the loop goes on with
                // the next one.
                Activator.logError(ex);
            }
        }
    }
    
    @Override
    public boolean performFinish() {                 
        // Finishing succeeds only if the page's save succeeds.
        return manageRemoteConnectionPage.doSave();
    }


}
