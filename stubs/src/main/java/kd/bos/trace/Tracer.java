package kd.bos.trace;

/** Stand-in for the platform's tracer: tracing is never active, spans are no-op scopes. */
public final class Tracer {
	private Tracer() {
	}

	public static TraceSpan create(String type, String name) {
		return new TraceSpan();
	}

	public static boolean isTracing() {
		return false;
	}
}
