/** Stand-in for the EPM base library's ThrowableHelper: a throwable with its stack trace as text. */
package kd.epm.epbs.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ThrowableHelper {
    private ThrowableHelper() {
    }

    public static String toString(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
