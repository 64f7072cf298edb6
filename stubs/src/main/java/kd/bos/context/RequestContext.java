package kd.bos.context;

/** Stand-in for the platform's request context: holds the current user id. */
public class RequestContext {
	private static final RequestContext INSTANCE = new RequestContext();

	private final long currUserId = 1L;

	public static RequestContext get() {
		return INSTANCE;
	}

	public long getCurrUserId() {
		return currUserId;
	}
}
