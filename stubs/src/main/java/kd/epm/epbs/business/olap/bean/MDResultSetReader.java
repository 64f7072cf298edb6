/** Stand-in for the base library's MDResultSetReader: a forward cursor over a query result. */
package kd.epm.epbs.business.olap.bean;

import java.util.ArrayList;
import java.util.List;

public class MDResultSetReader implements AutoCloseable {
    private final List<String> columns = new ArrayList<>();
    private final List<Object[]> rows = new ArrayList<>();
    private int pos = -1;

    /** Columns: the dimensions then the measures. */
    public void setColumns(List<String> dims, List<String> measures) {
        columns.clear();
        columns.addAll(dims);
        columns.addAll(measures);
    }

    public void addRow(Object[] values) {
        rows.add(values.clone());
    }

    /** Moves to the next row; false past the last one. */
    public boolean next() {
        if (pos < rows.size()) {
            pos++;
        }
        return pos < rows.size();
    }

    public Object getObject(String column) {
        int i = columns.indexOf(column);
        if (i < 0) {
            throw new IllegalArgumentException("olap: no column " + column + " in " + columns);
        }
        if (pos < 0 || pos >= rows.size()) {
            throw new IllegalStateException("olap: reader is not on a row");
        }
        return rows.get(pos)[i];
    }

    public String getString(String column) {
        Object v = getObject(column);
        return v == null ? null : v.toString();
    }

    @Override
    public void close() {
        rows.clear();
        pos = -1;
    }
}
