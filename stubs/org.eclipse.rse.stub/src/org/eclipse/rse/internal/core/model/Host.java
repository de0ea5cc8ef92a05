/* Stand-in for Eclipse RSE (org.eclipse.rse): written from this project's callers; not RSE code. */
package org.eclipse.rse.internal.core.model;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.rse.core.IRSESystemType;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.model.IPropertySet;
import org.eclipse.rse.core.subsystems.AuthenticatingConnectorService;
import org.eclipse.rse.core.subsystems.IConnectorService;
import org.eclipse.ui.IMemento;

class Host implements IHost {

	private final SystemRegistry registry;
	private final SystemType systemType;
	private final AuthenticatingConnectorService connectorService;
	private final Map<String, PropertySet> propertySets = new LinkedHashMap<>();
	private String aliasName;
	private String hostName;

	Host(SystemRegistry registry, SystemType systemType, String aliasName, String hostName) {
		this.registry = registry;
		this.systemType = systemType;
		this.aliasName = aliasName;
		this.hostName = hostName == null ? "" : hostName;
		connectorService = systemType.createConnectorService(this);
	}

	Host(SystemRegistry registry, IMemento memento) {
		this(registry, (SystemType) CoreRegistry.INSTANCE.getSystemTypeById(memento.getString("systemType")),
				memento.getString("alias"),
				memento.getString("hostName"));
		for (IMemento set : memento.getChildren("propertySet")) {
			IPropertySet propertySet = createPropertySet(set.getString("name"));
			for (IMemento property : set.getChildren("property")) {
				propertySet.addProperty(property.getString("key"), property.getString("value"));
			}
		}
		connectorService.restore(memento);
	}

	void save(IMemento memento) {
		memento.putString("systemType", systemType.getId());
		memento.putString("alias", aliasName);
		memento.putString("hostName", hostName);
		for (PropertySet propertySet : propertySets.values()) {
			IMemento set = memento.createChild("propertySet");
			set.putString("name", propertySet.getName());
			propertySet.save(set);
		}
		connectorService.save(memento);
	}

	@Override
	public String getAliasName() {
		return aliasName;
	}

	@Override
	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	@Override
	public String getName() {
		return aliasName;
	}

	@Override
	public String getHostName() {
		return hostName;
	}

	@Override
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	@Override
	public IRSESystemType getSystemType() {
		return systemType;
	}

	@Override
	public IConnectorService[] getConnectorServices() {
		return new IConnectorService[] { connectorService };
	}

	@Override
	public IPropertySet getPropertySet(String name) {
		return propertySets.get(name);
	}

	@Override
	public IPropertySet createPropertySet(String name) {
		PropertySet propertySet = new PropertySet(name);
		propertySets.put(name, propertySet);
		return propertySet;
	}

	@Override
	public boolean commit() {
		return registry.save();
	}

	@Override
	public String toString() {
		return aliasName;
	}
}
