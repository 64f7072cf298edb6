package kd.bos.db.tx;

import kd.bos.orm.MemoryStore;

/** Stand-in for the platform's transactions: required() opens (or joins) the thread's in-memory transaction. */
public final class TX {
	private TX() {
	}

	public static TXHandle required(String name) {
		MemoryStore.beginTx();
		return new TXHandle();
	}
}
