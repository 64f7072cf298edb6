/** Stand-in for the platform's OLAP SelectCommandInfo: returned dimensions and measures, members kept per dimension. */
package kd.bos.olap.dataSources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectCommandInfo extends CommandInfo {
    private final Map<String, List<String>> filters = new LinkedHashMap<>();

    /** Keeps only cells at these members of the dimension (the dimension need not be returned). */
    public SelectCommandInfo addFilter(String dim, String... members) {
        Collections.addAll(filters.computeIfAbsent(dim, k -> new ArrayList<>()), members);
        return this;
    }

    public Map<String, List<String>> getFilters() {
        return filters;
    }
}
