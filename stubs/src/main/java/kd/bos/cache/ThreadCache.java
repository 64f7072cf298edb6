package kd.bos.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/** Stand-in for the platform's per-thread cache: a value is computed once per thread and key. */
public final class ThreadCache {
	private static final ThreadLocal<Map<String, Object>> CACHE = ThreadLocal.withInitial(HashMap::new);

	private ThreadCache() {
	}

	public static Object get(String key, Supplier<?> supplier) {
		Map<String, Object> map = CACHE.get();
		if (map.containsKey(key)) {
			return map.get(key);
		}
		Object value = supplier.get();
		map.put(key, value);
		return value;
	}

	/** Empties the current thread's cache (the host does this at the end of a request). */
	public static void clear() {
		CACHE.get().clear();
	}
}
