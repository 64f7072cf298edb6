/** Stand-in for the base library's SQLBuilder: a cube query (returned dimensions and measures, members kept per dimension). */
package kd.epm.epbs.business.olap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SQLBuilder {
    private String cube;
    private final List<String> selectFields = new ArrayList<>();
    private final List<String> measures = new ArrayList<>();
    private final Map<String, List<String>> filters = new LinkedHashMap<>();

    /** The cube queried (the number given to a query helper takes precedence). */
    public SQLBuilder setCube(String cube) {
        this.cube = cube;
        return this;
    }

    public String getCube() {
        return cube;
    }

    /** Dimensions returned, in this order. */
    public SQLBuilder addSelectField(String... dims) {
        Collections.addAll(selectFields, dims);
        return this;
    }

    public SQLBuilder addMeasures(String... names) {
        Collections.addAll(measures, names);
        return this;
    }

    /** Keeps only cells at these members of the dimension. */
    public SQLBuilder addFilter(String dim, String... members) {
        Collections.addAll(filters.computeIfAbsent(dim, k -> new ArrayList<>()), members);
        return this;
    }

    public List<String> getSelectFields() {
        return selectFields;
    }

    public List<String> getMeasures() {
        return measures;
    }

    public Map<String, List<String>> getFilters() {
        return filters;
    }

    @Override
    public String toString() {
        List<String> cols = new ArrayList<>(selectFields);
        cols.addAll(measures);
        String where = filters.entrySet().stream()
                .map(f -> f.getKey() + " in (" + f.getValue().stream().map(m -> "'" + m + "'").collect(Collectors.joining(",")) + ")")
                .collect(Collectors.joining(" and "));
        return "select " + String.join(",", cols) + " from " + cube + (where.isEmpty() ? "" : " where " + where);
    }
}
