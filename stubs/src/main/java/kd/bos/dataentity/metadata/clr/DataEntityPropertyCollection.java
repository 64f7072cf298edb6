package kd.bos.dataentity.metadata.clr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** Stand-in for the platform's property list of an entity type: an ordered list that also looks up by name. */
public class DataEntityPropertyCollection extends ArrayList<DynamicProperty> {
	private static final long serialVersionUID = 1L;

	private final Map<String, DynamicProperty> byName = new HashMap<>();

	@Override
	public boolean add(DynamicProperty p) {
		if (byName.put(p.getName(), p) != null) {
			throw new IllegalArgumentException("duplicate property " + p.getName());
		}
		return super.add(p);
	}

	public boolean containsKey(String name) {
		return byName.containsKey(name);
	}

	public DynamicProperty get(String name) {
		return byName.get(name);
	}
}
