package kd.bos.audit;

/** Stand-in for the platform's audit entry point: opens a no-op audit scope. */
public final class Audit {
	private Audit() {
	}

	public static Auditable audit(String type, Object[] args) {
		return new Auditable();
	}
}
