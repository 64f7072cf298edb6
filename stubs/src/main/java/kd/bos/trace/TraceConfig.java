package kd.bos.trace;

/** Stand-in for the platform's trace configuration: no trace type is enabled. */
public final class TraceConfig {
	private TraceConfig() {
	}

	public static boolean isTypeEnable(String type) {
		return false;
	}
}
