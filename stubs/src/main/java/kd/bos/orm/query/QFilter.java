/**
 * Stand-in for the platform's query filter: "property compare value" (=, !=, in, like with %).
 * and()/or() append a filter, kept as a group, to the chain and return this; the chain is read
 * left to right. The property may be "ref.prop", "<ref>_id" or "entry.prop" (true when any entry
 * row matches); a numeric property name is a literal ("1" = 1). Numbers compare by value, texts of
 * multi-language values by text.
 */
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class QFilter implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

	private final String property;
	private final String cp;
	private final Object value;
	private final List<Object[]> chain = new ArrayList<>();

	public QFilter(String property, String cp, Object value) {
		this.property = property.trim();
		this.cp = cp.trim().toLowerCase(Locale.ENGLISH);
		this.value = value;
	}

	public QFilter and(QFilter filter) {
		if (filter != null) {
			chain.add(new Object[] { Boolean.TRUE, filter });
		}
		return this;
	}

	public QFilter and(String property, String cp, Object value) {
		return and(new QFilter(property, cp, value));
	}

	public QFilter or(QFilter filter) {
		if (filter != null) {
			chain.add(new Object[] { Boolean.FALSE, filter });
		}
		return this;
	}

	public QFilter or(String property, String cp, Object value) {
		return or(new QFilter(property, cp, value));
	}

	public QFilter[] toArray() {
		return new QFilter[] { this };
	}

	/** True when the row meets this filter and its chain (read left to right). */
	public boolean test(DynamicObject row) {
		boolean result = testSelf(row);
		for (Object[] link : chain) {
			boolean next = ((QFilter) link[1]).test(row);
			result = (Boolean) link[0] ? result && next : result || next;
		}
		return result;
	}

	/** True when the row meets every (non-null) filter of the array; a null array holds every row. */
	public static boolean testAll(QFilter[] filters, DynamicObject row) {
		if (filters != null) {
			for (QFilter f : filters) {
				if (f != null && !f.test(row)) {
					return false;
				}
			}
		}
		return true;
	}

	private boolean testSelf(DynamicObject row) {
		List<Object> actual = values(row, property);
		switch (cp) {
		case "=":
			return actual.stream().anyMatch(a -> eq(a, value));
		case "!=":
			return actual.stream().noneMatch(a -> eq(a, value));
		case "in":
			return actual.stream().anyMatch(a -> inValues(a));
		case "like":
			return actual.stream().anyMatch(a -> like(a));
		default:
			throw new IllegalArgumentException("unsupported compare " + cp);
		}
	}

	private static List<Object> values(DynamicObject row, String path) {
		DynamicObjectType type = row.getDynamicObjectType();
		if (type.getProperty(path) == null) {
			int dot = path.indexOf('.');
			String head = dot > 0 ? path.substring(0, dot) : path;
			DynamicProperty p = type.getProperty(head);
			if (p != null && p.isEntry()) {
				List<Object> list = new ArrayList<>();
				for (DynamicObject e : row.getDynamicObjectCollection(head)) {
					list.addAll(values(e, path.substring(dot + 1)));
				}
				return list;
			}
			if (p == null && NUMBER.matcher(path).matches()) {
				return Collections.<Object>singletonList(new BigDecimal(path));
			}
		}
		return Collections.singletonList(row.get(path));
	}

	private boolean inValues(Object a) {
		if (value == null) {
			return false;
		}
		if (value instanceof Collection) {
			return ((Collection<?>) value).stream().anyMatch(v -> eq(a, v));
		}
		if (value.getClass().isArray()) {
			for (int i = 0; i < java.lang.reflect.Array.getLength(value); i++) {
				if (eq(a, java.lang.reflect.Array.get(value, i))) {
					return true;
				}
			}
			return false;
		}
		return eq(a, value);
	}

	private boolean like(Object a) {
		if (a == null || value == null) {
			return false;
		}
		StringBuilder re = new StringBuilder();
		for (char c : value.toString().toCharArray()) {
			if (c == '%') {
				re.append(".*");
			} else {
				re.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return Pattern.compile(re.toString(), Pattern.DOTALL).matcher(a.toString()).matches();
	}

	private static Object norm(Object v) {
		if (v instanceof ILocaleString) {
			return v.toString();
		}
		if (v instanceof DynamicObject) {
			return ((DynamicObject) v).getPkValue();
		}
		if (v instanceof Character) {
			return v.toString();
		}
		return v;
	}

	private static BigDecimal asNumber(Object v) {
		if (v instanceof Number) {
			return new BigDecimal(v.toString());
		}
		if (v instanceof Boolean) {
			return ((Boolean) v) ? BigDecimal.ONE : BigDecimal.ZERO;
		}
		if (v instanceof String && NUMBER.matcher(((String) v).trim()).matches()) {
			return new BigDecimal(((String) v).trim());
		}
		return null;
	}

	/** Equality as the filters and the store use it: numbers (and numeric texts) by value. */
	public static boolean eq(Object a, Object b) {
		a = norm(a);
		b = norm(b);
		if (a == null || b == null) {
			return a == b;
		}
		if (a instanceof Number || b instanceof Number || a instanceof Boolean || b instanceof Boolean) {
			BigDecimal x = asNumber(a);
			BigDecimal y = asNumber(b);
			return x != null && y != null && x.compareTo(y) == 0;
		}
		if (a instanceof Date && b instanceof Date) {
			return ((Date) a).getTime() == ((Date) b).getTime();
		}
		return a.toString().equals(b.toString());
	}

	/** Order as orderBy uses it: nulls first, numbers by value, dates by time, else text. */
	public static int compare(Object a, Object b) {
		a = norm(a);
		b = norm(b);
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		BigDecimal x = asNumber(a);
		BigDecimal y = asNumber(b);
		if (x != null && y != null) {
			return x.compareTo(y);
		}
		if (a instanceof Date && b instanceof Date) {
			return ((Date) a).compareTo((Date) b);
		}
		return a.toString().compareTo(b.toString());
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("(").append(property).append(' ').append(cp).append(' ').append(value);
		for (Object[] link : chain) {
			sb.append((Boolean) link[0] ? " and " : " or ").append(link[1]);
		}
		return sb.append(')').toString();
	}
}
