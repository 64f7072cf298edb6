package kd.bos.dataentity.resource;

/** Stand-in for the platform's resource manager: returns the given text, formatted when arguments are given. */
public final class ResManager {
	private ResManager() {
	}

	public static String loadKDString(String text, String resourceId, String systemType) {
		return text;
	}

	public static String loadKDString(String text, String resourceId, String systemType, Object... args) {
		if (args == null || args.length == 0) {
			return text;
		}
		return String.format(text, args);
	}
}
