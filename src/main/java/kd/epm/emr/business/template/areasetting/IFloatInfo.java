/*
 * Describes one floating, expanding block of a data area. It holds start and end offsets for rows
 * and columns, a float offset, and the partition whose row and column entries give its dimensions.
 * It also holds member display, expand type, sort settings and its original range. AreaInfo walks
 * getPartition().getRowColDimensionEntries() to find the floating entry for a header, and
 * getFloatType derives the direction from the row offset alone.
 */
package kd.epm.emr.business.template.areasetting;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kd.epm.emr.business.template.arearangedim.IRowColDimensionEntry;
import kd.epm.emr.business.template.dimension.SortDiminfo;
import kd.epm.emr.business.template.partition.IRowColPartition;
import kd.epm.emr.common.template.enums.FloatTypeEnum;

public interface IFloatInfo extends Serializable {

    int getRow_offset();

    void setRow_offset(int row_offset);

    int getCol_offset();

    void setCol_offset(int col_offset);

    int getRowEnd_offset();

    void setRowEnd_offset(int rowend_offset);

    int getColEnd_offset();

    void setColEnd_offset(int colend_offset);

    int getFloat_offset();

    void setFloat_offset(int float_offset);

    IRowColPartition getPartition();

    void setPartition(IRowColPartition partition);

    int getRangeType();

    void setRangeType(int rangeType);

    String getMemberDisplay();

    void setMemberDisplay(String memberDisplay);

    String getExpandType();

    void setExpandType(String expandType);

    List<SortDiminfo> getSortDimInfos();

    void setSortDimInfos(List<SortDiminfo> sortDimInfos);

    /**
     * A row offset of 0 or more means a row float, and any negative value means a column float.
     * For example, a row offset of 3 gives ROW and -1 gives COL, whatever the column offset is.
     */
    default FloatTypeEnum getFloatType() {
        return getRow_offset() > -1
                ? FloatTypeEnum.ROW : FloatTypeEnum.COL;
    }

    String getOriginalRange();

    void setOriginalRange(String originalRange);

    List<String> getDims(boolean isOnlyFloat);

    IRowColDimensionEntry getFloatSettingByDimNum(String dimNum);

    Map<String, IRowColDimensionEntry> groupFloatDimSetting();
}
