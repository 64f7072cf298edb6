package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the platform's business data service: loads copies of stored rows (whole, or only the
 * selected properties) and makes new empty rows.
 */
public final class BusinessDataServiceHelper {
	private BusinessDataServiceHelper() {
	}

	public static DynamicObject newDynamicObject(String entityNumber) {
		return ORM.create().newDynamicObject(entityNumber);
	}

	public static DynamicObject[] load(String entityNumber, String selectProperties, QFilter[] filters) {
		return MemoryStore.load(entityNumber, selectProperties, filters, null, -1);
	}

	public static DynamicObject[] load(String entityNumber, String selectProperties, QFilter[] filters, String orderBy, int top) {
		return MemoryStore.load(entityNumber, selectProperties, filters, orderBy, top);
	}

	/** The whole row with this primary key (a number or its text), or null. */
	public static DynamicObject loadSingle(Object pk, String entityNumber) {
		return MemoryStore.loadRow(entityNumber, pk);
	}

	public static DynamicObject loadSingle(Object pk, String entityNumber, String selectProperties) {
		DynamicObject row = MemoryStore.loadRow(entityNumber, pk);
		return row == null ? null : MemoryStore.copy(row, MemoryStore.selectType(entityNumber, selectProperties));
	}
}
