/** Stand-in for the platform's OLAP CellSet: cells addressed by member coordinates (command's dimension order), per measure. */
package kd.bos.olap.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.olap.dataSources.OlapDataWriter;
import kotlin.Pair;

public class CellSet {
    private final Map<MembersKey, Map<String, Object>> cells = new LinkedHashMap<>();

    /** Sets the value of a measure at the coordinates (a null value clears that cell in the cube on save). */
    public void set(String[] coordinates, String measure, Object value) {
        cells.computeIfAbsent(new MembersKey(coordinates), k -> new LinkedHashMap<>()).put(measure, value);
    }

    /** Number of addressed cells (distinct coordinates). */
    public int getCount() {
        return cells.size();
    }

    /** The (coordinates, value) pairs of one measure; a snapshot, so the set may be changed while iterating. */
    public Iterator<Pair<MembersKey, Object>> getMetricEntries(String measure) {
        List<Pair<MembersKey, Object>> list = new ArrayList<>();
        for (Map.Entry<MembersKey, Map<String, Object>> e : cells.entrySet()) {
            if (e.getValue().containsKey(measure)) {
                list.add(new Pair<>(e.getKey(), e.getValue().get(measure)));
            }
        }
        return list.iterator();
    }

    /** Writes every cell, with the writer's command (dimensions, measures, fixed dimensions), into its cube. */
    public void Save(OlapDataWriter writer) {
        writer.write(cells);
    }
}
