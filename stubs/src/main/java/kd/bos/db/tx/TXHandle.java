package kd.bos.db.tx;

import kd.bos.orm.MemoryStore;

/** Stand-in for the platform's transaction handle: markRollback makes the close undo the transaction's writes. */
public class TXHandle implements AutoCloseable {
	private boolean closed;

	TXHandle() {
	}

	public void markRollback() {
		MemoryStore.markRollback();
	}

	@Override
	public void close() {
		if (!closed) {
			closed = true;
			MemoryStore.endTx();
		}
	}
}
