package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * Stand-in for the platform's row collection: a list of DynamicObject (entry rows of a parent row,
 * or query results). addNew appends an empty row of the item type.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
	private static final long serialVersionUID = 1L;

	private final transient DynamicObjectType itemType;

	public DynamicObjectCollection(DynamicObjectType itemType, DynamicObject parent) {
		this.itemType = itemType;
	}

	public DynamicObjectType getDynamicObjectType() {
		return itemType;
	}

	public DynamicObject addNew() {
		if (itemType == null) {
			throw new IllegalStateException("collection without an item type");
		}
		DynamicObject row = new DynamicObject(itemType);
		add(row);
		return row;
	}
}
