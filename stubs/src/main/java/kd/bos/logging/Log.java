package kd.bos.logging;

/** Stand-in for the platform's logger interface. */
public interface Log {
	void info(String message);

	void error(String message, Throwable t);

	void error(Throwable t);
}
