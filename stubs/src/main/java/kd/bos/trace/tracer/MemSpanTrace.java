package kd.bos.trace.tracer;

/** Stand-in for the platform's in-memory span trace: a no-op scope. */
public class MemSpanTrace implements AutoCloseable {
	public static MemSpanTrace create(String type, String name) {
		return new MemSpanTrace();
	}

	@Override
	public void close() {
	}
}
