/** Stand-in for the platform's OlapDataWriter: writes a cell set, with the command's fixed dimensions, into the cube. */
package kd.bos.olap.dataSources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.olap.OlapCubeStore;
import kd.bos.olap.common.MembersKey;

public class OlapDataWriter {
    private final OlapConnection connection;
    private final SaveCommandInfo info;
    private boolean closed;

    OlapDataWriter(OlapConnection connection, SaveCommandInfo info) {
        this.connection = connection;
        this.info = info;
    }

    /** Checks every cell first, then writes them all (so a bad cell writes nothing). Called by CellSet.Save. */
    public void write(Map<MembersKey, Map<String, Object>> cells) {
        if (closed || !connection.isOpen()) {
            throw new IllegalStateException("olap: writer or connection to cube " + connection.getCubeNumber() + " is closed");
        }
        List<String> dims = info.getDimensions();
        // every combination of the fixed members (a dimension fixed at several members multiplies the cells)
        Map<String, List<String>> fixed = new LinkedHashMap<>();
        for (FixedDimension f : info.getFixedDimensions()) {
            if (dims.contains(f.getName())) {
                throw new IllegalArgumentException("olap: dimension " + f.getName() + " is both fixed and a cell dimension");
            }
            fixed.computeIfAbsent(f.getName(), k -> new ArrayList<>()).add(f.getValue());
        }
        List<Map<String, String>> bases = new ArrayList<>();
        bases.add(new HashMap<>());
        for (Map.Entry<String, List<String>> f : fixed.entrySet()) {
            List<Map<String, String>> next = new ArrayList<>();
            for (Map<String, String> b : bases) {
                for (String member : f.getValue()) {
                    Map<String, String> m = new HashMap<>(b);
                    m.put(f.getKey(), member);
                    next.add(m);
                }
            }
            bases = next;
        }
        OlapCubeStore.Cube cube = OlapCubeStore.cube(connection.getCubeNumber());
        synchronized (cube) {
            List<Object[]> writes = new ArrayList<>();
            for (Map.Entry<MembersKey, Map<String, Object>> cell : cells.entrySet()) {
                MembersKey key = cell.getKey();
                if (key.getCount() != dims.size()) {
                    throw new IllegalArgumentException("olap: cell " + key + " has " + key.getCount() + " members for dimensions " + dims);
                }
                for (Map<String, String> base : bases) {
                    Map<String, String> at = new HashMap<>(base);
                    for (int i = 0; i < dims.size(); i++) {
                        at.put(dims.get(i), key.getKey(i));
                    }
                    for (Map.Entry<String, String> c : at.entrySet()) {
                        cube.checkMember(c.getKey(), c.getValue());
                    }
                    for (Map.Entry<String, Object> v : cell.getValue().entrySet()) {
                        if (!info.getMeasures().contains(v.getKey())) {
                            throw new IllegalArgumentException("olap: measure " + v.getKey() + " is not in the command's measures " + info.getMeasures());
                        }
                        writes.add(new Object[]{at, v.getKey(), v.getValue()});
                    }
                }
            }
            for (Object[] w : writes) {
                @SuppressWarnings("unchecked")
                Map<String, String> at = (Map<String, String>) w[0];
                cube.put(at, (String) w[1], w[2]);
            }
        }
    }

    public void close() {
        closed = true;
    }
}
