package kd.bos.db;

import kd.bos.orm.MemoryStore;

/** Stand-in for the platform's database helper: unique long ids from the in-memory store. */
public final class DB {
	private DB() {
	}

	public static long genGlobalLongId() {
		return MemoryStore.genId();
	}
}
