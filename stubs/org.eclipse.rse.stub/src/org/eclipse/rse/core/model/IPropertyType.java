/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.core.model;

public interface IPropertyType {

	String[] getEnumValues();
}
