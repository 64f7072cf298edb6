package kd.bos.audit;

/** Stand-in for the platform's audit scope: a no-op AutoCloseable. */
public class Auditable implements AutoCloseable {
	@Override
	public void close() {
	}
}
