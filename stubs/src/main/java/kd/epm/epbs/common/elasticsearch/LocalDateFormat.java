/** Stand-in for the EPM base library's LocalDateFormat: "yyyy-MM-dd HH:mm:ss" in the local time zone, for Jackson. */
package kd.epm.epbs.common.elasticsearch;

import java.text.SimpleDateFormat;

public class LocalDateFormat extends SimpleDateFormat {
    private static final long serialVersionUID = 1L;

    public LocalDateFormat() {
        super("yyyy-MM-dd HH:mm:ss");
    }
}
