/*
 * Default partition that keeps row/column dimension entries in a list which starts empty, so
 * entries can be added without calling the setter first.
 */
package kd.epm.emr.business.template.partition;

import java.util.ArrayList;
import java.util.List;

import kd.epm.emr.business.template.arearangedim.IRowColDimensionEntry;

public class RowColPartition implements IRowColPartition {
    private List<IRowColDimensionEntry> rowColDimensionEntries = new ArrayList<>();

    @Override
    public List<IRowColDimensionEntry> getRowColDimensionEntries() {
        return rowColDimensionEntries;
    }

    @Override
    public void setRowColDimensionEntries(List<IRowColDimensionEntry> rowColDimensionEntries) {
        this.rowColDimensionEntries = rowColDimensionEntries;
    }

    /**
     * Appends to whatever list the setter last installed; after setRowColDimensionEntries(null)
     * this throws NullPointerException.
     */
    public void addOneRowColDimensionEntry(IRowColDimensionEntry rowColDimensionEntry) {
        this.rowColDimensionEntries.add(rowColDimensionEntry);
    }
}
