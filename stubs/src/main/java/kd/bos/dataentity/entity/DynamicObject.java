/*
 * get looks a name up as a property first, then as one dotted step through a ref property, and
 * throws for anything else. An unset property answers its type's default, and an entry collection
 * is created on first read and kept. set on an entry replaces the rows of the existing collection
 * rather than the collection itself, and getLong and getInt read null as 0.
 */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.orm.MemoryStore;

/**
 * Stand-in for the platform's DynamicObject: one row of an entity (or of an entry, or of a query),
 * holding a value per property of its type. set converts to the property's type; a ref holds the
 * referenced id (getDynamicObject loads the referenced row from the in-memory store, "<ref>_id"
 * answers the id, "ref.prop" reads through it); an entry is a DynamicObjectCollection of rows.
 * Unknown property names are refused.
 */
public class DynamicObject {
	private final DynamicObjectType type;
	private final Map<String, Object> values = new HashMap<>();

	public DynamicObject(DynamicObjectType type) {
		if (type == null) {
			throw new IllegalArgumentException("DynamicObject needs a type");
		}
		this.type = type;
	}

	public DynamicObjectType getDynamicObjectType() {
		return type;
	}

	public DynamicObjectType getDataEntityType() {
		return type;
	}

	public Object getPkValue() {
		return type.getProperty("id") == null ? null : get("id");
	}

	public Object get(String name) {
		DynamicProperty p = type.getProperty(name);
		if (p != null) {
			return read(p);
		}
		int dot = name.indexOf('.');
		if (dot > 0) {
			DynamicProperty head = type.getProperty(name.substring(0, dot));
			if (head != null && head.isRef()) {
				DynamicObject ref = getDynamicObject(head.getName());
				return ref == null ? null : ref.get(name.substring(dot + 1));
			}
		}
		throw new IllegalArgumentException("property " + name + " does not exist in " + type.getName());
	}

	private Object read(DynamicProperty p) {
		if (p.getAliasOf() != null) {
			return read(type.getProperty(p.getAliasOf()));
		}
		if (p.isEntry()) {
			DynamicObjectCollection c = (DynamicObjectCollection) values.get(p.getName());
			if (c == null) {
				c = new DynamicObjectCollection(p.getItemType(), this);
				values.put(p.getName(), c);
			}
			return c;
		}
		return values.containsKey(p.getName()) ? values.get(p.getName()) : p.defaultValue();
	}

	public void set(String name, Object value) {
		DynamicProperty p = type.getProperty(name);
		if (p == null) {
			throw new IllegalArgumentException("property " + name + " does not exist in " + type.getName());
		}
		if (p.getAliasOf() != null) {
			set(p.getAliasOf(), value);
		} else if (p.isEntry()) {
			DynamicObjectCollection c = (DynamicObjectCollection) read(p);
			if (value != c) {
				c.clear();
				if (value != null) {
					for (Object row : (Iterable<?>) value) {
						c.add((DynamicObject) row);
					}
				}
			}
		} else {
			values.put(name, p.convert(value));
		}
	}

	public String getString(String name) {
		Object v = get(name);
		return v == null ? null : v.toString();
	}

	public long getLong(String name) {
		BigDecimal n = number(name);
		return n == null ? 0L : n.longValue();
	}

	public int getInt(String name) {
		BigDecimal n = number(name);
		return n == null ? 0 : n.intValue();
	}

	public boolean getBoolean(String name) {
		Object v = get(name);
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		if (v == null) {
			return false;
		}
		String s = v.toString().trim();
		return "1".equals(s) || "true".equalsIgnoreCase(s);
	}

	public BigDecimal getBigDecimal(String name) {
		return number(name);
	}

	public Date getDate(String name) {
		Object v = get(name);
		if (v == null || v instanceof Date) {
			return (Date) v;
		}
		if (v instanceof Number) {
			return new Date(((Number) v).longValue());
		}
		throw new IllegalArgumentException("property " + name + " does not hold a date");
	}

	private BigDecimal number(String name) {
		Object v = get(name);
		if (v instanceof DynamicObject) {
			v = ((DynamicObject) v).getPkValue();
		}
		return DynamicProperty.toNumber(v);
	}

	/** The referenced row (loaded from the store) of a ref property; null when unset or missing. */
	public DynamicObject getDynamicObject(String name) {
		DynamicProperty p = type.getProperty(name);
		if (p != null && p.isRef()) {
			long id = DynamicProperty.toNumber(read(p)).longValue();
			return id == 0L ? null : MemoryStore.loadRow(p.getRefEntity(), id);
		}
		Object v = get(name);
		if (v == null || v instanceof DynamicObject) {
			return (DynamicObject) v;
		}
		throw new IllegalArgumentException("property " + name + " of " + type.getName() + " is not a reference");
	}

	public DynamicObjectCollection getDynamicObjectCollection(String name) {
		DynamicProperty p = type.getProperty(name);
		if (p == null || !p.isEntry()) {
			throw new IllegalArgumentException("property " + name + " of " + type.getName() + " is not an entry");
		}
		return (DynamicObjectCollection) read(p);
	}

	@Override
	public String toString() {
		return type.getName() + values;
	}
}
