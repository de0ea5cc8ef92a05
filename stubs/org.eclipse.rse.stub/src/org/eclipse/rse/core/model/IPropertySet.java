/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.core.model;

public interface IPropertySet {

	String getName();

	IProperty getProperty(String key);

	String getPropertyValue(String key);

	IProperty addProperty(String key, String value);

	IProperty addProperty(String key, String value, IPropertyType type);
}
