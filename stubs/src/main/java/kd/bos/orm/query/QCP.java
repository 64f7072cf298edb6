package kd.bos.orm.query;

/** Stand-in for the platform's compare operators of QFilter. */
public final class QCP {
	public static final String equals = "=";
	public static final String in = "in";

	private QCP() {
	}
}
