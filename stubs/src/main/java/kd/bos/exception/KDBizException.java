package kd.bos.exception;

/** Stand-in for the platform's business exception: an unchecked exception carrying a message. */
public class KDBizException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public KDBizException(String message) {
		super(message);
	}
}
