package com.weldevex.php.remoteproject.internal.ui.connection;

import com.weldevex.php.remoteproject.internal.ui.Activator;
import com.weldevex.php.remoteproject.ui.IRSEPropertiesPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SafeRunner;

@SuppressWarnings("restriction")
public class SupportedTypesExtentionPoint {
   
    private static final String CLASS_PROP = "class"; //$NON-NLS-1$
    public static final String EXT_ID = "com.weldevex.php.remoteproject.ui.supportedTypePage"; //$NON-NLS-1$
    
    @SuppressWarnings({ "boxing" })
    public static List<String> getSupportedSystemTypesIds(){
        final List<String> list = new ArrayList<String>();        
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IConfigurationElement[] config = registry.getConfigurationElementsFor(EXT_ID);
        for (final IConfigurationElement e : config) {
            try {
                final Object o = e.createExecutableExtension(CLASS_PROP);
                if (o instanceof IRSEPropertiesPage) {                
                    ISafeRunnable runnable = new ISafeRunnable() {
                        @Override
                        public void handleException(Throwable exception) {
                        }
                        // An exception from getSystemTypeId is swallowed by the empty handler, so
                        // that contribution's id is just left out.
                        @SuppressWarnings("synthetic-access")
                        public void run() {
                            IRSEPropertiesPage page = (IRSEPropertiesPage) o;
                            list.add(page.getSystemTypeId());
                        }
                    };
                    SafeRunner.run(runnable);               
                    
                }
               
            }
            catch (CoreException ex) {
                Activator.logError(ex);
            }
        }
        return list;
    }
    
    /**
     * Matching ignores case, and the list is rebuilt on each call. A null id never matches,
     * because equalsIgnoreCase(null) is false.
     */
    public static boolean isSupportedType(String id){
        List<String> types = getSupportedSystemTypesIds();
        for (String type : types){
            if (type.equalsIgnoreCase(id))
                return true;       
        }
        return false;
    }
}
