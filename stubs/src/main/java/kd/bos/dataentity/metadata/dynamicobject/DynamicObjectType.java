package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

/**
 * Stand-in for the platform's entity type: a name (the entity number, or the entry name for entry
 * rows) and its properties. Types come from entity/<number>.json (see EntityMetadataCache); a
 * partial load or a query row has a type of its own holding only the selected properties.
 */
public class DynamicObjectType {
	private final String name;
	private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

	public DynamicObjectType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public DataEntityPropertyCollection getProperties() {
		return properties;
	}

	public DynamicProperty getProperty(String propertyName) {
		return properties.get(propertyName);
	}

	public void addProperty(DynamicProperty property) {
		properties.add(property);
	}

	@Override
	public String toString() {
		return name;
	}
}
