/*
 * Contract for a serializable partition that exposes its row/column dimension entries as a list
 * that can be read or replaced.
 */
package kd.epm.emr.business.template.partition;

import java.io.Serializable;
import java.util.List;

import kd.epm.emr.business.template.arearangedim.IRowColDimensionEntry;

/**
 * 主体分区
 */
public interface IRowColPartition extends Serializable {

    List<IRowColDimensionEntry> getRowColDimensionEntries();

    void setRowColDimensionEntries(List<IRowColDimensionEntry> rowColDimensionEntries);
}
