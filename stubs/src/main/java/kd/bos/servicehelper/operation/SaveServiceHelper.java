package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;

/** Stand-in for the platform's save service: stores copies of the rows (giving ids to new ones) and returns the rows. */
public final class SaveServiceHelper {
	private SaveServiceHelper() {
	}

	public static DynamicObject[] save(DynamicObject[] rows) {
		return MemoryStore.save(rows);
	}
}
