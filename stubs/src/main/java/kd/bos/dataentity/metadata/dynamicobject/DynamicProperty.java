package kd.bos.dataentity.metadata.dynamicobject;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;

/**
 * Stand-in for the platform's entity property: a name and a type (text, muilang, int, long, bool,
 * decimal, date, ref, entry). A ref names the referenced entity and holds its id; an entry has the
 * type of its rows; "<ref>_id" is an alias property answering the id of ref. convert() turns a
 * value into the property's type, as DynamicObject.set does.
 */
public class DynamicProperty {
	public static final String TEXT = "text";
	public static final String MUILANG = "muilang";
	public static final String INT = "int";
	public static final String LONG = "long";
	public static final String BOOL = "bool";
	public static final String DECIMAL = "decimal";
	public static final String DATE = "date";
	public static final String REF = "ref";
	public static final String ENTRY = "entry";

	private final String name;
	private final String type;
	private final String refEntity;
	private final DynamicObjectType itemType;
	private final String aliasOf;

	public DynamicProperty(String name, String type, String refEntity, DynamicObjectType itemType, String aliasOf) {
		this.name = name;
		this.type = type;
		this.refEntity = refEntity;
		this.itemType = itemType;
		this.aliasOf = aliasOf;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	/** The referenced entity number of a ref property, else null. */
	public String getRefEntity() {
		return refEntity;
	}

	/** The row type of an entry property, else null. */
	public DynamicObjectType getItemType() {
		return itemType;
	}

	/** For a "<ref>_id" alias: the name of the ref property it answers for, else null. */
	public String getAliasOf() {
		return aliasOf;
	}

	public boolean isRef() {
		return REF.equals(type);
	}

	public boolean isEntry() {
		return ENTRY.equals(type);
	}

	/** Same property under another name (query columns such as "dimension.name"). */
	public DynamicProperty rename(String newName) {
		return new DynamicProperty(newName, type, refEntity, itemType, null);
	}

	/** The value a row holds before anything is set. */
	public Object defaultValue() {
		switch (type) {
		case MUILANG:
			return new LocaleString();
		case INT:
			return 0;
		case LONG:
		case REF:
			return 0L;
		case BOOL:
			return Boolean.FALSE;
		case DECIMAL:
			return BigDecimal.ZERO;
		default:
			return null;
		}
	}

	public Object convert(Object v) {
		switch (type) {
		case TEXT:
			return v == null ? null : v.toString();
		case MUILANG:
			if (v == null) {
				return new LocaleString();
			}
			return v instanceof LocaleString ? ((LocaleString) v).copy() : new LocaleString(v.toString());
		case INT: {
			BigDecimal n = toNumber(v);
			return n == null ? 0 : n.intValue();
		}
		case LONG:
		case REF: {
			if (v instanceof kd.bos.dataentity.entity.DynamicObject) {
				v = ((kd.bos.dataentity.entity.DynamicObject) v).getPkValue();
			}
			BigDecimal n = toNumber(v);
			return n == null ? 0L : n.longValue();
		}
		case BOOL:
			if (v == null) {
				return Boolean.FALSE;
			}
			if (v instanceof Boolean) {
				return v;
			}
			if (v instanceof Number) {
				return ((Number) v).intValue() != 0;
			}
			String s = v.toString().trim();
			return "1".equals(s) || "true".equalsIgnoreCase(s);
		case DECIMAL: {
			BigDecimal n = toNumber(v);
			return n == null ? BigDecimal.ZERO : n;
		}
		case DATE:
			if (v == null || v instanceof Date) {
				return v == null ? null : new Date(((Date) v).getTime());
			}
			if (v instanceof Number) {
				return new Date(((Number) v).longValue());
			}
			throw new IllegalArgumentException("cannot set " + v.getClass().getSimpleName() + " on date property " + name);
		default:
			throw new IllegalArgumentException("cannot convert a value for " + type + " property " + name);
		}
	}

	/** A number, string, boolean or locale text as a BigDecimal; null or blank text gives null. */
	public static BigDecimal toNumber(Object v) {
		if (v == null) {
			return null;
		}
		if (v instanceof BigDecimal) {
			return (BigDecimal) v;
		}
		if (v instanceof Number) {
			return new BigDecimal(v.toString());
		}
		if (v instanceof Boolean) {
			return ((Boolean) v) ? BigDecimal.ONE : BigDecimal.ZERO;
		}
		if (v instanceof CharSequence || v instanceof ILocaleString) {
			String s = v.toString().trim();
			return s.isEmpty() ? null : new BigDecimal(s);
		}
		throw new IllegalArgumentException("not a number: " + v.getClass().getSimpleName());
	}

	@Override
	public String toString() {
		return name + ":" + type;
	}
}
