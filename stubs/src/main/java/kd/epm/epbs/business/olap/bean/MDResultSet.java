/** Stand-in for the base library's MDResultSet: a whole query result in memory, one map (column -> value) per row. */
package kd.epm.epbs.business.olap.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MDResultSet {
    private final List<String> dimensions = new ArrayList<>();
    private final List<String> measures = new ArrayList<>();
    private final List<Map<String, Object>> rows = new ArrayList<>();

    public void setColumns(List<String> dims, List<String> measureNames) {
        dimensions.clear();
        dimensions.addAll(dims);
        measures.clear();
        measures.addAll(measureNames);
    }

    /** Adds a row: the dimension members, then the measure values, in column order. */
    public void addRow(Object[] values) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < dimensions.size(); i++) {
            row.put(dimensions.get(i), values[i]);
        }
        for (int i = 0; i < measures.size(); i++) {
            row.put(measures.get(i), values[dimensions.size() + i]);
        }
        rows.add(row);
    }

    public List<Map<String, Object>> getRows() {
        return rows;
    }

    public int size() {
        return rows.size();
    }
}
