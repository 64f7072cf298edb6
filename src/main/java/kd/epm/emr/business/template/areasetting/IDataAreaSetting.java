/*
 * Defines the contract of a template data area. It covers the range text in several forms, the row
 * and column dimensions, headers and partitions, and the float infos that let rows or columns
 * expand. It also covers sequence infos, area viewpoint entries, deleted float values and a link
 * to a relation area. It is Serializable and extends IAdjustRange. AreaInfo reads
 * getRelationAreaInfo from it to resolve member scopes for headers that refer to another
 * dimension.
 */
package kd.epm.emr.business.template.areasetting;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import kd.epm.emr.business.template.SequenceInfo;
import kd.epm.emr.business.template.headerarea.IHeaderInfo;
import kd.epm.emr.business.template.headerarea.IHeaderObject;
import kd.epm.emr.business.template.partition.IRowColPartition;
import kd.epm.emr.business.template.relation.RelationAreaInfo;
import kd.epm.emr.business.template.viewpointdim.IViewPointDimensionEntry;
import kd.epm.emr.common.spread.domain.view.builder.dynamic.event.IAdjustRange;
import kd.epm.emr.common.template.Tuple;
import kd.epm.emr.common.template.enums.FloatTypeEnum;
import kd.epm.epbs.common.util.RangeModel;

public interface IDataAreaSetting extends Serializable, IAdjustRange {

    String getAreaRange();

    //包含浮动行列的区域范围
    String getAreaRangeWithFloat();

    String getAreaRangeStart();

    void setAreaRange(String areaRange);

    /**
     * Has its own setter, independent of setAreaRange, so the two range texts can differ.
     */
    String getOriginalAreaRange();

    void setOriginalAreaRange(String originalAreaRange);

    /**
     * FloatTypeEnum has ROW and COL values, as IFloatInfo.getFloatType shows.
     */
    FloatTypeEnum getFloatOnWhere();

    void setFloatOnWhere(FloatTypeEnum floatOnWhere);

    List<IFloatInfo> getFloatInfos();

    void setFloatInfos(List<IFloatInfo> floatInfos);

    List<String> getRowdims();

    void setRowdims(List<String> rowdims);

    List<String> getColdims();

    void setColdims(List<String> coldims);

    List<IHeaderInfo> getRowHeaders();

    void setRowHeaders(List<IHeaderInfo> rowHeaders);

    List<IHeaderInfo> getColHeaders();

    void setColHeaders(List<IHeaderInfo> colHeaders);


    List<IViewPointDimensionEntry> getAreaViewpointmembentry();

    void addAreaViewpointmembentry(IViewPointDimensionEntry viewpointEntry);

    void addAreaViewpointmembentry(List<IViewPointDimensionEntry> viewpointEntries);

    List<IRowColPartition> getRowPartition();

    void setRowPartition(List<IRowColPartition> rowPartition);

    List<IRowColPartition> getColPartition();

    void setColPartition(List<IRowColPartition> colPartition);

    List<SequenceInfo> getSequenceInfos();

    void setSequenceInfos(List<SequenceInfo> sequenceInfos);

    void refresh();

    void completeHeaderObjects(Supplier<IHeaderObject> headerObjectSupplier);

    /**
     * The same index is read as a row when isRow is true and as a column otherwise. The same
     * convention is used by getFloatInfo, hasFloat and absRowColToIndex.
     */
    boolean isFloat(int index, boolean isRow);

    IFloatInfo getFloatInfo(int index, boolean isRow);

    boolean isWithInFloatArea(String range);

    RangeModel getFloatRange(IFloatInfo floatInfo, RangeModel range);

    /**
     * Each result is a Tuple of two RangeModel lists. The overload taking start and end adds two
     * int bounds to the same float info.
     */
    Tuple<List<RangeModel>, List<RangeModel>> getFloatDimRanges(IFloatInfo floatInfo);

    Tuple<List<RangeModel>, List<RangeModel>> getFloatDimRanges(IFloatInfo floatInfo, int start, int end);

    /**
     * Same Tuple shape as getFloatDimRanges, but with no float info argument, for the relation
     * area.
     */
    Tuple<List<RangeModel>, List<RangeModel>> getRelationFloatRanges();

    Tuple<List<RangeModel>, List<RangeModel>> getRelationFloatRanges(int start, int end);

    void updateFloatRange(IFloatInfo floatInfo, RangeModel floatRange, RangeModel newRangeModel, int rowColCount);

    boolean hasFloat(boolean isRow);

    /**
     * Both cell lookups take the same row and column pair. getCellMemberNumber returns String
     * values and takes a flag that says whether area viewpoint entries are included.
     */
    Map<String, IHeaderObject> getCellMember(int row, int col);
    Map<String, String> getCellMemberNumber(int row, int col, boolean includeAreaViewPoint);

    /**
     * Keys are lists of strings, so two keys match when their elements are equal in order, per
     * List.equals.
     */
    void setDelFloatValues(Map<List<String>, Object> delFloatValues);

    void addDelFloatValue(List<String> key, Object value);

    Map<List<String>, Object> getDelFloatValues();


    Map<String, List<IHeaderObject>> getFixMemberMap();

    Map<String, List<IHeaderObject>> getCompleteFixMemberMap();

    boolean isCompleteFixDim();

    List<String> getRowColDims();


    /**
     * AreaInfo.getMemberScope treats a null result here as no relation and then returns a null
     * scope.
     */
    RelationAreaInfo getRelationAreaInfo();

    void setRelationAreaInfo(RelationAreaInfo relationAreaInfo);

    boolean isRelation();

    /**
     * Converts an absolute row or column number into an index, with isRow choosing the axis.
     */
    int absRowColToIndex(int rowOrCol, boolean isRow);

    List<RangeModel> getFloatDataRangeModels();
}
