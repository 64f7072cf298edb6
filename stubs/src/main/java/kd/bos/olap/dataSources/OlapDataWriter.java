/** Stand-in for the platform's OlapDataWriter: writes a cell set, with the command's fixed dimensions, into the cube. */
package kd.bos.olap.dataSources;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.olap.OlapCubeStore;
import kd.bos.olap.common.MembersKey;

public class OlapDataWriter {
    private final OlapConnection connection;
    private final SaveCommandInfo info;

    OlapDataWriter(OlapConnection connection, SaveCommandInfo info) {
        this.connection = connection;
        this.info = info;
    }

    /** Writes every cell at its members (in the command's dimension order) and the fixed members. Called by CellSet.Save. */
    public void write(Map<MembersKey, Map<String, Object>> cells) {
        List<String> dims = info.getDimensions();
        Map<String, String> fixed = new HashMap<>();
        for (FixedDimension f : info.getFixedDimensions()) {
            fixed.put(f.getName(), f.getValue());
        }
        OlapCubeStore.Cube cube = OlapCubeStore.cube(connection.getCubeNumber());
        for (Map.Entry<MembersKey, Map<String, Object>> cell : cells.entrySet()) {
            Map<String, String> at = new HashMap<>(fixed);
            for (int i = 0; i < dims.size(); i++) {
                at.put(dims.get(i), cell.getKey().getKey(i));
            }
            for (Map.Entry<String, Object> v : cell.getValue().entrySet()) {
                cube.put(at, v.getKey(), v.getValue());
            }
        }
    }

    public void close() {
    }
}
