/** Stand-in for the OLAP server, which can't be had: an in-memory store of cubes keyed by cube number. */
package kd.bos.olap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A cube is a set of facts: each fact is addressed by its coordinates (dimension number -> member number) and holds
 * one value per measure. A cube is created when first connected to. A query names the dimensions and measures it
 * returns and, per dimension, the members it keeps; facts that lack a returned or filtered dimension are left out, and
 * facts falling on the same returned members are added up (numbers) or the later one kept (other values).
 */
public final class OlapCubeStore {
    private static final Map<String, Cube> CUBES = new ConcurrentHashMap<>();

    private OlapCubeStore() {
    }

    /** The cube of this number, created when missing. */
    public static Cube cube(String number) {
        if (number == null || number.isEmpty()) {
            throw new IllegalArgumentException("olap: no cube number");
        }
        return CUBES.computeIfAbsent(number, k -> new Cube());
    }

    /** The cube of this number, or null when no connection ever opened it. */
    public static Cube find(String number) {
        return number == null ? null : CUBES.get(number);
    }

    /** Drops every cube (for tests). */
    public static void clear() {
        CUBES.clear();
    }

    public static final class Cube {
        private final Map<Map<String, String>, Map<String, Object>> facts = new LinkedHashMap<>();

        private Cube() {
        }

        /** Writes one value (null removes it) at the coordinates. */
        public synchronized void put(Map<String, String> coordinates, String measure, Object value) {
            Map<String, String> key = Collections.unmodifiableMap(new TreeMap<>(coordinates));
            if (value == null) {
                Map<String, Object> values = facts.get(key);
                if (values != null) {
                    values.remove(measure);
                    if (values.isEmpty()) {
                        facts.remove(key);
                    }
                }
                return;
            }
            facts.computeIfAbsent(key, k -> new LinkedHashMap<>()).put(measure, value);
        }

        /**
         * Rows of the query: the members of {@code dims} then the values of {@code measures}, one row per distinct
         * member combination, in the order first met. An empty or missing filter list keeps every member.
         */
        public synchronized List<Object[]> query(List<String> dims, List<String> measures, Map<String, ? extends Collection<String>> filters) {
            Map<List<String>, Object[]> rows = new LinkedHashMap<>();
            for (Map.Entry<Map<String, String>, Map<String, Object>> fact : facts.entrySet()) {
                Map<String, String> at = fact.getKey();
                if (!matches(at, dims, filters)) {
                    continue;
                }
                boolean any = false;
                for (String m : measures) {
                    any |= fact.getValue().get(m) != null;
                }
                if (!any) {
                    continue;
                }
                List<String> memberKey = new ArrayList<>(dims.size());
                for (String d : dims) {
                    memberKey.add(at.get(d));
                }
                Object[] row = rows.get(memberKey);
                if (row == null) {
                    row = new Object[dims.size() + measures.size()];
                    memberKey.toArray(row);
                    rows.put(memberKey, row);
                }
                for (int i = 0; i < measures.size(); i++) {
                    row[dims.size() + i] = combine(row[dims.size() + i], fact.getValue().get(measures.get(i)));
                }
            }
            return new ArrayList<>(rows.values());
        }

        private static boolean matches(Map<String, String> at, List<String> dims, Map<String, ? extends Collection<String>> filters) {
            for (String d : dims) {
                if (!at.containsKey(d)) {
                    return false;
                }
            }
            if (filters != null) {
                for (Map.Entry<String, ? extends Collection<String>> f : filters.entrySet()) {
                    String member = at.get(f.getKey());
                    if (member == null || (f.getValue() != null && !f.getValue().isEmpty() && !f.getValue().contains(member))) {
                        return false;
                    }
                }
            }
            return true;
        }

        private static Object combine(Object sum, Object value) {
            if (sum == null) {
                return value;
            }
            if (value == null) {
                return sum;
            }
            if (sum instanceof Number && value instanceof Number) {
                return new BigDecimal(sum.toString()).add(new BigDecimal(value.toString()));
            }
            return value;
        }
    }
}
