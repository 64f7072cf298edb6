package kd.bos.servicehelper.operation;

import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

/** Stand-in for the platform's delete service: removes the rows that meet the filters, returns how many. */
public final class DeleteServiceHelper {
	private DeleteServiceHelper() {
	}

	public static int delete(String entityNumber, QFilter[] filters) {
		return MemoryStore.delete(entityNumber, filters);
	}
}
