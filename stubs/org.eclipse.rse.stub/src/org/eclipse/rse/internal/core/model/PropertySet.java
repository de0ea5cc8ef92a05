/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.internal.core.model;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.rse.core.model.IProperty;
import org.eclipse.rse.core.model.IPropertySet;
import org.eclipse.rse.core.model.IPropertyType;
import org.eclipse.ui.IMemento;

class PropertySet implements IPropertySet {

	private final String name;
	private final Map<String, Property> properties = new LinkedHashMap<>();

	PropertySet(String name) {
		this.name = name;
	}

	void save(IMemento memento) {
		for (Property property : properties.values()) {
			IMemento child = memento.createChild("property");
			child.putString("key", property.getKey());
			if (property.getValue() != null) {
				child.putString("value", property.getValue());
			}
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IProperty getProperty(String key) {
		return properties.get(key);
	}

	@Override
	public String getPropertyValue(String key) {
		Property property = properties.get(key);
		return property == null ? null : property.getValue();
	}

	@Override
	public IProperty addProperty(String key, String value) {
		Property property = new Property(key, value);
		properties.put(key, property);
		return property;
	}

	@Override
	public IProperty addProperty(String key, String value, IPropertyType type) {
		// The type is ignored in this stub, unlike RSE, where the added property keeps the given
		// type.
		return addProperty(key, value);
	}
}
