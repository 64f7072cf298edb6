/*
 * Shares one ReentrantLock per name in-process; close releases every hold this instance took.
 */
package kd.bos.dlock;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/** Stand-in for the platform's distributed lock: a named in-process reentrant lock, released on close. */
public class DLock implements AutoCloseable {
	private static final ConcurrentHashMap<String, ReentrantLock> LOCKS = new ConcurrentHashMap<>();

	private final ReentrantLock lock;
	private int held;

	private DLock(String name) {
		this.lock = LOCKS.computeIfAbsent(name, k -> new ReentrantLock());
	}

	public static DLock create(String name) {
		return new DLock(name);
	}

	public boolean tryLock(long timeoutMillis) {
		try {
			if (lock.tryLock(timeoutMillis, TimeUnit.MILLISECONDS)) {
				held++;
				return true;
			}
			return false;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}

	@Override
	public void close() {
		while (held > 0) {
			held--;
			lock.unlock();
		}
	}
}
