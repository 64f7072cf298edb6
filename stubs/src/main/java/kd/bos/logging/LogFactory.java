/*
 * Wraps a java.util.logging logger named after the class; errors log at SEVERE.
 */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Stand-in for the platform's log factory: loggers backed by java.util.logging. */
public final class LogFactory {
	private LogFactory() {
	}

	public static Log getLog(Class<?> clazz) {
		final Logger logger = Logger.getLogger(clazz.getName());
		return new Log() {
			@Override
			public void info(String message) {
				logger.info(message);
			}

			@Override
			public void error(String message, Throwable t) {
				logger.log(Level.SEVERE, message, t);
			}

			@Override
			public void error(Throwable t) {
				logger.log(Level.SEVERE, String.valueOf(t), t);
			}
		};
	}
}
