/**
 * Stand-in for the platform's database: one in-memory table (id -> row) per entity, holding copies.
 * The service helpers (save, delete, load, query) and the transactions of kd.bos.db.tx.TX work on
 * it. reset() empties every table (for tests). Not part of the platform's API.
 */
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public final class MemoryStore {
	private static final Map<String, LinkedHashMap<Long, DynamicObject>> TABLES = new HashMap<>();
	private static final Map<String, DynamicObjectType> SELECT_TYPES = new HashMap<>();
	/**
	 * Writes made inside a transaction go straight into the shared tables, and only an undo record
	 * is kept per thread. Other threads therefore see those rows before the transaction ends,
	 * unlike a database transaction, which keeps uncommitted writes hidden from other connections.
	 */
	private static final ThreadLocal<Tx> TX = new ThreadLocal<>();
	private static final AtomicLong IDS = new AtomicLong(100_000_000_000L);

	private static final class Tx {
		int depth;
		boolean rollback;
		final List<Object[]> undo = new ArrayList<>();
	}

	private MemoryStore() {
	}

	/** Empties every table (ids keep counting up). */
	public static synchronized void reset() {
		TABLES.clear();
	}

	public static long genId() {
		return IDS.incrementAndGet();
	}

	private static LinkedHashMap<Long, DynamicObject> table(String entity) {
		EntityMetadataCache.getDataEntityType(entity);
		return TABLES.computeIfAbsent(entity, k -> new LinkedHashMap<>());
	}

	private static Long toId(Object pk) {
		if (pk instanceof DynamicObject) {
			pk = ((DynamicObject) pk).getPkValue();
		}
		try {
			java.math.BigDecimal n = DynamicProperty.toNumber(pk);
			return n == null ? null : n.longValue();
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- writes

	/** Gives ids to rows and entry rows lacking one, stores copies (merged into the stored row), returns the rows. */
	public static synchronized DynamicObject[] save(DynamicObject[] rows) {
		if (rows == null) {
			return new DynamicObject[0];
		}
		for (DynamicObject row : rows) {
			String entity = row.getDynamicObjectType().getName();
			DynamicObjectType full = EntityMetadataCache.getDataEntityType(entity);
			if (row.getLong("id") == 0L) {
				row.set("id", genId());
			}
			long id = row.getLong("id");
			LinkedHashMap<Long, DynamicObject> table = table(entity);
			DynamicObject stored = table.get(id);
			DynamicObject target = stored == null ? new DynamicObject(full) : copy(stored, full);
			for (DynamicProperty p : row.getDynamicObjectType().getProperties()) {
				DynamicProperty fp = full.getProperty(p.getName());
				if (p.getAliasOf() != null || fp == null) {
					continue;
				}
				if (p.isEntry()) {
					mergeEntry(row.getDynamicObjectCollection(p.getName()), stored == null ? null
							: stored.getDynamicObjectCollection(p.getName()), target.getDynamicObjectCollection(p.getName()), fp);
				} else {
					target.set(p.getName(), row.get(p.getName()));
				}
			}
			journal(entity, id, stored);
			table.put(id, target);
		}
		return rows;
	}

	private static void mergeEntry(DynamicObjectCollection given, DynamicObjectCollection old, DynamicObjectCollection target,
			DynamicProperty fullEntry) {
		target.clear();
		for (DynamicObject er : given) {
			if (er.getLong("id") == 0L) {
				er.set("id", genId());
			}
			DynamicObject base = null;
			if (old != null) {
				for (DynamicObject o : old) {
					if (o.getLong("id") == er.getLong("id")) {
						base = copy(o, fullEntry.getItemType());
					}
				}
			}
			if (base == null) {
				base = new DynamicObject(fullEntry.getItemType());
			}
			for (DynamicProperty p : er.getDynamicObjectType().getProperties()) {
				if (p.getAliasOf() == null && !p.isEntry() && fullEntry.getItemType().getProperty(p.getName()) != null) {
					base.set(p.getName(), er.get(p.getName()));
				}
			}
			target.add(base);
		}
	}

	/** Removes the rows that meet the filters; returns how many. */
	public static synchronized int delete(String entity, QFilter[] filters) {
		LinkedHashMap<Long, DynamicObject> table = table(entity);
		List<Long> ids = new ArrayList<>();
		for (Map.Entry<Long, DynamicObject> e : table.entrySet()) {
			if (QFilter.testAll(filters, e.getValue())) {
				ids.add(e.getKey());
			}
		}
		for (Long id : ids) {
			journal(entity, id, table.remove(id));
		}
		return ids.size();
	}

	// ---------------------------------------------------------------- reads

	/** A copy of the stored row with this primary key (a number or its text), or null. */
	public static synchronized DynamicObject loadRow(String entity, Object pk) {
		Long id = toId(pk);
		DynamicObject stored = id == null ? null : table(entity).get(id);
		return stored == null ? null : copy(stored, stored.getDynamicObjectType());
	}

	/** Copies of the matching rows, holding only the selected properties (all when fields is empty). */
	public static synchronized DynamicObject[] load(String entity, String fields, QFilter[] filters, String orderBy, int top) {
		DynamicObjectType type = selectType(entity, fields);
		List<DynamicObject> found = find(entity, filters, orderBy, top);
		DynamicObject[] result = new DynamicObject[found.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = copy(found.get(i), type);
		}
		return result;
	}

	/** Flat rows of the selected columns ("prop", "ref", "ref.prop", "<ref>_id", "entry.prop"). */
	public static synchronized DynamicObjectCollection query(String entity, String fields, QFilter[] filters, String orderBy, int top) {
		DynamicObjectType full = EntityMetadataCache.getDataEntityType(entity);
		DynamicObjectType type = new DynamicObjectType(entity);
		List<String[]> columns = new ArrayList<>();
		String entry = null;
		for (String path : split(fields)) {
			String head = path.contains(".") ? path.substring(0, path.indexOf('.')) : path;
			DynamicProperty hp = full.getProperty(head);
			String columnEntry = null;
			if (hp != null && hp.isEntry()) {
				if (!path.contains(".")) {
					throw new IllegalArgumentException("select entry fields as " + head + ".<field>");
				}
				if (entry != null && !entry.equals(head)) {
					throw new IllegalArgumentException("a query may read one entry only");
				}
				entry = columnEntry = head;
			}
			type.addProperty(resolve(full, path).rename(path));
			columns.add(new String[] { path, columnEntry == null ? path : path.substring(head.length() + 1), columnEntry });
		}
		DynamicObjectCollection result = new DynamicObjectCollection(type, null);
		for (DynamicObject row : find(entity, filters, orderBy, -1)) {
			List<DynamicObject> entryRows = new ArrayList<>();
			if (entry != null) {
				entryRows.addAll(row.getDynamicObjectCollection(entry));
			}
			if (entryRows.isEmpty()) {
				entryRows.add(null);
			}
			for (DynamicObject er : entryRows) {
				DynamicObject out = new DynamicObject(type);
				for (String[] c : columns) {
					out.set(c[0], c[2] == null ? row.get(c[1]) : er == null ? null : er.get(c[1]));
				}
				result.add(out);
			}
		}
		if (top > 0 && result.size() > top) {
			result.subList(top, result.size()).clear();
		}
		return result;
	}

	private static DynamicProperty resolve(DynamicObjectType type, String path) {
		DynamicProperty p = type.getProperty(path);
		if (p != null) {
			if (p.isEntry()) {
				throw new IllegalArgumentException("entry " + path + " cannot be a query column");
			}
			return p;
		}
		int dot = path.indexOf('.');
		DynamicProperty head = dot > 0 ? type.getProperty(path.substring(0, dot)) : null;
		if (head != null && head.isRef()) {
			return resolve(EntityMetadataCache.getDataEntityType(head.getRefEntity()), path.substring(dot + 1));
		}
		if (head != null && head.isEntry()) {
			return resolve(head.getItemType(), path.substring(dot + 1));
		}
		throw new IllegalArgumentException("property " + path + " does not exist in " + type.getName());
	}

	private static List<DynamicObject> find(String entity, QFilter[] filters, String orderBy, int top) {
		List<DynamicObject> found = new ArrayList<>();
		for (DynamicObject row : table(entity).values()) {
			if (QFilter.testAll(filters, row)) {
				found.add(row);
			}
		}
		Comparator<DynamicObject> order = null;
		for (String o : split(orderBy)) {
			String[] parts = o.split("\\s+");
			String path = parts[0];
			boolean desc = parts.length > 1 && "desc".equalsIgnoreCase(parts[1]);
			Comparator<DynamicObject> c = (a, b) -> QFilter.compare(a.get(path), b.get(path));
			c = desc ? c.reversed() : c;
			order = order == null ? c : order.thenComparing(c);
		}
		if (order != null) {
			found.sort(order);
		}
		return top > 0 && found.size() > top ? new ArrayList<>(found.subList(0, top)) : found;
	}

	private static List<String> split(String fields) {
		List<String> list = new ArrayList<>();
		if (fields != null) {
			for (String f : fields.split(",")) {
				if (!f.trim().isEmpty()) {
					list.add(f.trim());
				}
			}
		}
		return list;
	}

	/**
	 * The type of a partial load: id plus the selected properties. "entry.prop" selects fields of an
	 * entry's rows (with their id and seq); an entry named only plainly comes whole.
	 */
	public static synchronized DynamicObjectType selectType(String entity, String fields) {
		DynamicObjectType full = EntityMetadataCache.getDataEntityType(entity);
		List<String> selected = split(fields);
		if (selected.isEmpty() || selected.contains("*")) {
			return full;
		}
		String key = entity + "|" + String.join(",", selected);
		DynamicObjectType cached = SELECT_TYPES.get(key);
		if (cached != null) {
			return cached;
		}
		DynamicObjectType type = new DynamicObjectType(entity);
		Map<String, List<String>> entrySubs = new LinkedHashMap<>();
		List<String> names = new ArrayList<>();
		names.add("id");
		for (String f : selected) {
			int dot = f.indexOf('.');
			String head = dot > 0 ? f.substring(0, dot) : f;
			DynamicProperty p = full.getProperty(head);
			if (p == null) {
				throw new IllegalArgumentException("property " + head + " does not exist in " + entity);
			}
			if (p.isEntry()) {
				if (dot > 0 && p.getItemType().getProperty(f.substring(dot + 1)) == null) {
					throw new IllegalArgumentException("property " + f + " does not exist in " + entity);
				}
				entrySubs.computeIfAbsent(head, k -> new ArrayList<>()).add(dot > 0 ? f.substring(dot + 1) : null);
			} else {
				names.add(p.getAliasOf() != null ? p.getAliasOf() : head);
			}
		}
		for (DynamicProperty p : full.getProperties()) {
			if (p.getAliasOf() != null && names.contains(p.getAliasOf())) {
				type.addProperty(p);
			} else if (names.contains(p.getName())) {
				type.addProperty(p);
			} else if (entrySubs.containsKey(p.getName())) {
				List<String> subs = entrySubs.get(p.getName());
				if (subs.stream().allMatch(x -> x == null)) {
					type.addProperty(p);
				} else {
					DynamicObjectType item = new DynamicObjectType(p.getName());
					for (DynamicProperty ip : p.getItemType().getProperties()) {
						String base = ip.getAliasOf() != null ? ip.getAliasOf() : ip.getName();
						if ("id".equals(base) || "seq".equals(base) || subs.contains(base)) {
							item.addProperty(ip);
						}
					}
					type.addProperty(new DynamicProperty(p.getName(), DynamicProperty.ENTRY, null, item, null));
				}
			}
		}
		SELECT_TYPES.put(key, type);
		return type;
	}

	/** A deep copy of a row into the given type (the properties both types have). */
	public static DynamicObject copy(DynamicObject src, DynamicObjectType type) {
		DynamicObject c = new DynamicObject(type);
		DynamicObjectType st = src.getDynamicObjectType();
		for (DynamicProperty p : type.getProperties()) {
			DynamicProperty sp = st.getProperty(p.getName());
			if (p.getAliasOf() != null || sp == null) {
				continue;
			}
			if (p.isEntry()) {
				DynamicObjectCollection coll = c.getDynamicObjectCollection(p.getName());
				for (DynamicObject er : src.getDynamicObjectCollection(p.getName())) {
					coll.add(copy(er, p.getItemType()));
				}
			} else {
				c.set(p.getName(), src.get(p.getName()));
			}
		}
		return c;
	}

	// ---------------------------------------------------------------- transactions

	private static void journal(String entity, long id, DynamicObject previous) {
		Tx tx = TX.get();
		if (tx != null) {
			tx.undo.add(new Object[] { entity, id, previous });
		}
	}

	/** Opens a transaction, or joins the one the thread already has. */
	public static void beginTx() {
		Tx tx = TX.get();
		if (tx == null) {
			tx = new Tx();
			TX.set(tx);
		}
		tx.depth++;
	}

	/** Marks the thread's transaction so that its writes are undone when it ends. */
	public static void markRollback() {
		Tx tx = TX.get();
		if (tx != null) {
			tx.rollback = true;
		}
	}

	/** Leaves the transaction; the outermost end undoes all its writes when it was marked for rollback. */
	public static synchronized void endTx() {
		Tx tx = TX.get();
		if (tx == null || --tx.depth > 0) {
			return;
		}
		TX.remove();
		if (tx.rollback) {
			for (int i = tx.undo.size() - 1; i >= 0; i--) {
				Object[] u = tx.undo.get(i);
				LinkedHashMap<Long, DynamicObject> table = table((String) u[0]);
				if (u[2] == null) {
					table.remove((Long) u[1]);
				} else {
					table.put((Long) u[1], (DynamicObject) u[2]);
				}
			}
		}
	}
}
