/** Stand-in for the platform's OLAP SelectCommandInfo: returned dimensions and measures, members kept per dimension. */
package kd.bos.olap.dataSources;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectCommandInfo extends CommandInfo {
    private final Map<String, List<String>> filters = new LinkedHashMap<>();

    public Map<String, List<String>> getFilters() {
        return filters;
    }
}
