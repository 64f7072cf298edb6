/** Stand-in for the platform's OLAP FixedDimension: a dimension held at one member for every cell of a save. */
package kd.bos.olap.dataSources;

public class FixedDimension {
    private final String name;
    private final String value;

    public FixedDimension(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
