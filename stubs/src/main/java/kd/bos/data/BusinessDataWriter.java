package kd.bos.data;

import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

/** Stand-in for the platform's low-level data writer: deletes the rows that meet the filters. */
public final class BusinessDataWriter {
	private BusinessDataWriter() {
	}

	public static void delete(String entityNumber, QFilter[] filters) {
		MemoryStore.delete(entityNumber, filters);
	}
}
