package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.Collection;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * Stand-in for the platform's row collection: a list of DynamicObject (entry rows of a parent row,
 * or query results). addNew appends an empty row of the item type; rows added get the parent.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
	private static final long serialVersionUID = 1L;

	private final transient DynamicObjectType itemType;
	private final transient DynamicObject parent;

	public DynamicObjectCollection() {
		this(null, null);
	}

	public DynamicObjectCollection(DynamicObjectType itemType, DynamicObject parent) {
		this.itemType = itemType;
		this.parent = parent;
	}

	public DynamicObjectType getDynamicObjectType() {
		return itemType;
	}

	public DynamicObject getParent() {
		return parent;
	}

	public DynamicObject addNew() {
		if (itemType == null) {
			throw new IllegalStateException("collection without an item type");
		}
		DynamicObject row = new DynamicObject(itemType);
		add(row);
		return row;
	}

	@Override
	public boolean add(DynamicObject row) {
		adopt(row);
		return super.add(row);
	}

	@Override
	public void add(int index, DynamicObject row) {
		adopt(row);
		super.add(index, row);
	}

	@Override
	public boolean addAll(Collection<? extends DynamicObject> rows) {
		rows.forEach(this::adopt);
		return super.addAll(rows);
	}

	private void adopt(DynamicObject row) {
		if (parent != null && row != null) {
			row.setParent(parent);
		}
	}
}
