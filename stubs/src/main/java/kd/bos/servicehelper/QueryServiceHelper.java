package kd.bos.servicehelper;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

/** Stand-in for the platform's query service: flat rows of the selected columns from the in-memory store. */
public final class QueryServiceHelper {
	private QueryServiceHelper() {
	}

	public static DynamicObjectCollection query(String entityNumber, String selectFields, QFilter[] filters) {
		return MemoryStore.query(entityNumber, selectFields, filters, null, -1);
	}

	public static DynamicObjectCollection query(String entityNumber, String selectFields, QFilter[] filters, String orderBy) {
		return MemoryStore.query(entityNumber, selectFields, filters, orderBy, -1);
	}

	public static DynamicObjectCollection query(String entityNumber, String selectFields, QFilter[] filters, String orderBy, int top) {
		return MemoryStore.query(entityNumber, selectFields, filters, orderBy, top);
	}

	/** The first matching row, or null. */
	public static DynamicObject queryOne(String entityNumber, String selectFields, QFilter[] filters) {
		DynamicObjectCollection rows = MemoryStore.query(entityNumber, selectFields, filters, null, 1);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public static boolean exists(String entityNumber, QFilter[] filters) {
		return !MemoryStore.query(entityNumber, "id", filters, null, 1).isEmpty();
	}

	/** Whether a row with this primary key (a number or its text) exists. */
	public static boolean exists(String entityNumber, Object pk) {
		return MemoryStore.loadRow(entityNumber, pk) != null;
	}

	public static DataSet queryDataSet(String algoKey, String entityNumber, String selectFields, QFilter[] filters, String orderBy, int top) {
		return new DataSet(MemoryStore.query(entityNumber, selectFields, filters, orderBy, top));
	}
}
