/** Stand-in for the platform's OLAP SaveCommandInfo: a save command with its fixed dimensions. */
package kd.bos.olap.dataSources;

import java.util.ArrayList;
import java.util.List;

public class SaveCommandInfo extends CommandInfo {
    private final List<FixedDimension> fixedDimensions = new ArrayList<>();

    /** Adds {dimension number, member number}. */
    public void addfixedDimension(String[] dimAndMember) {
        if (dimAndMember == null || dimAndMember.length != 2) {
            throw new IllegalArgumentException("olap: a fixed dimension is {dimension, member}");
        }
        fixedDimensions.add(new FixedDimension(dimAndMember[0], dimAndMember[1]));
    }

    public List<FixedDimension> getFixedDimensions() {
        return fixedDimensions;
    }

    @Override
    public String toString() {
        return "SaveCommandInfo{dimensions=" + getDimensions() + ", measures=" + getMeasures() + ", fixed=" + fixedDimensions + "}";
    }
}
