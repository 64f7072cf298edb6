package kd.bos.dataentity.entity;

import java.util.HashMap;

/**
 * Stand-in for the platform's multi-language text: a map locale -> text. A plain text is held under
 * the default locale (zh_CN); toString gives the default locale's text, else any, else "".
 */
public class LocaleString extends HashMap<String, String> implements ILocaleString {
	private static final long serialVersionUID = 1L;
	public static final String DEFAULT_LOCALE = "zh_CN";

	public LocaleString() {
	}

	public LocaleString(String text) {
		if (text != null) {
			put(DEFAULT_LOCALE, text);
		}
	}

	public LocaleString copy() {
		LocaleString c = new LocaleString();
		c.putAll(this);
		return c;
	}

	@Override
	public String toString() {
		String v = get(DEFAULT_LOCALE);
		if (v == null && !isEmpty()) {
			v = values().iterator().next();
		}
		return v == null ? "" : v;
	}
}
