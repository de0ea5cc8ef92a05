package com.weldevex.php.remoteproject.ui.actions;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Property tester for evaluating {@link Expression}s for the menu items visibility.
 * 
 *
 */
public class RemoteResourcePropertyTester extends PropertyTester {
	
	/**
	 * Ignores the property, args and expectedValue, and applies only the common enable check.
	 */
	public boolean test(Object o, String property, Object[] args,
			Object expectedValue) {

		return Utils.checkEnableAction(o);
	}

}
