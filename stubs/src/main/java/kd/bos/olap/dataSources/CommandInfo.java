/** Stand-in for the platform's OLAP CommandInfo: the dimensions and measures a command works on. */
package kd.bos.olap.dataSources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class CommandInfo {
    private final List<String> dimensions = new ArrayList<>();
    private final List<String> measures = new ArrayList<>();

    /** Appends dimensions; a cell's coordinates follow this order. */
    public CommandInfo addDimensions(String... dims) {
        Collections.addAll(dimensions, dims);
        return this;
    }

    public CommandInfo addMeasures(String... names) {
        Collections.addAll(measures, names);
        return this;
    }

    public List<String> getDimensions() {
        return dimensions;
    }

    public List<String> getMeasures() {
        return measures;
    }
}
