/** Stand-in for the EPM base library's IDUtils: id helpers where null, 0 and "" all mean "no id". */
package kd.epm.epbs.common.util;

public final class IDUtils {
    private IDUtils() {
    }

    /** The id as a Long; null, "" and anything unreadable give 0. */
    public static Long toLong(Object id) {
        if (id instanceof Number) {
            return ((Number) id).longValue();
        }
        if (id != null) {
            try {
                return Long.parseLong(id.toString().trim());
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }

    public static boolean isNull(Object id) {
        return toLong(id) == 0L;
    }

    public static boolean isNotNull(Object id) {
        return !isNull(id);
    }

    /** The id as text, "0" for no id. */
    public static String toString(Object id) {
        return String.valueOf(toLong(id));
    }

    /** Same id, a missing id being 0. */
    public static boolean equals(Object a, Object b) {
        return toLong(a).longValue() == toLong(b).longValue();
    }
}
