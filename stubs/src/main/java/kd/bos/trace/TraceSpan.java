package kd.bos.trace;

/** Stand-in for the platform's trace span: a no-op scope that accepts tags. */
public class TraceSpan implements AutoCloseable {
	public void addTag(String key, String value) {
	}

	@Override
	public void close() {
	}
}
