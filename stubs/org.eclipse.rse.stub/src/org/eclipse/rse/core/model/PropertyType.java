/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.core.model;

/** The type of a property that takes one of a fixed list of values. */
public final class PropertyType implements IPropertyType {

	private final String[] values;

	private PropertyType(String[] values) {
		this.values = values.clone();
	}

	public static IPropertyType getEnumPropertyType(String[] values) {
		return new PropertyType(values);
	}

	@Override
	public String[] getEnumValues() {
		return values.clone();
	}
}
