package kd.bos.algo;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** Stand-in for the platform's DataSet row: the values of one query row by column name (null stays null). */
public class Row {
	private final DynamicObject values;

	public Row(DynamicObject values) {
		this.values = values;
	}

	public Object get(String name) {
		return values.get(name);
	}

	public String getString(String name) {
		Object v = get(name);
		return v == null ? null : v.toString();
	}

	public Long getLong(String name) {
		BigDecimal n = DynamicProperty.toNumber(get(name));
		return n == null ? null : n.longValue();
	}

	DynamicObject values() {
		return values;
	}
}
