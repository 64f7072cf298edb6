/*
 * Holds the layout of one data area in a report template: its cell range, the row and column
 * headers whose header objects are indexed by position inside the area, float regions stored as
 * offsets from the area start, sequence infos, and an optional relation-query setting. refresh
 * derives floatOnWhere from the float offsets and marks header objects as floating. adjustRange
 * handles a row or column insert or delete in three steps: it shifts header objects against the
 * old range, moves the range, then rebases float and sequence settings on the new range.
 * getFloatRange and updateFloatRange turn float offsets into absolute ranges and back. The lookup
 * methods read these structures to resolve a cell's members or the float and fixed bands, and a
 * non-null relationAreaInfo makes the area float by row only.
 */
package kd.epm.emr.business.template.areasetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import kd.epm.emr.business.template.QuickFloatBean;
import kd.epm.emr.business.template.SequenceInfo;
import kd.epm.emr.business.template.arearangedim.IRowColDimensionEntry;
import kd.epm.emr.business.template.dimension.SortDiminfo;
import kd.epm.emr.business.template.headerarea.HeaderObject;
import kd.epm.emr.business.template.headerarea.IHeaderInfo;
import kd.epm.emr.business.template.headerarea.IHeaderObject;
import kd.epm.emr.business.template.partition.IRowColPartition;
import kd.epm.emr.business.template.relation.RelationAreaInfo;
import kd.epm.emr.business.template.viewpointdim.IViewPointDimensionEntry;
import kd.epm.emr.common.spread.command.rangedefined.CellArea;
import kd.epm.emr.common.spread.domain.view.builder.dynamic.event.AdjustRangeEvent;
import kd.epm.emr.common.template.Tuple;
import kd.epm.emr.common.template.enums.FloatExpandTypeEnum;
import kd.epm.emr.common.template.enums.FloatMemberDisplayEnum;
import kd.epm.emr.common.template.enums.FloatTypeEnum;
import kd.epm.emr.common.template.enums.SortTypeEnum;
import kd.epm.epbs.common.util.ExcelUtils;
import kd.epm.epbs.common.util.RangeModel;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The float-info and sequence-info lists passed to the setters are stored as given, and
 * adjustFloatSetting and adjustSequenceInfos later shrink them in place.
 */
public class DataAreaSetting implements IDataAreaSetting {


    private static final long serialVersionUID = -3290820211595208979L;

    /**
     * Data area as "start:end" in cell notation; getAreaRangeStart and adjustRange split it on
     * ':'. When an edit consumes the area it is set to the inverted "B1:A1", whose start column
     * lies after its end column, so later adjustRange calls return at their start > end check.
     */
    private String areaRange;
    private String originalAreaRange;

    /**
     * Dimension numbers of the row and column axes; getCompleteFixMemberMap compares their
     * combined count with the number of dimensions it collected.
     */
    private List<String> rowdims = new ArrayList<>();

    /**
     * Each header info holds header objects indexed by row offset inside the area, so entry i
     * belongs to area row i; the list size is the width of the header band that getFloatRange and
     * getAreaRangeWithFloat place before the area.
     */
    private List<IHeaderInfo> rowHeaders = new ArrayList<>();

    private List<String> coldims = new ArrayList<>();


    /**
     * Objects are indexed by column offset, except in a relation area, where completeHeaderObjects
     * and adjustRelationAreaInfo treat these headers as holding one object per row.
     */
    private List<IHeaderInfo> colHeaders = new ArrayList<>();

    /**
     * Recomputed by refresh from the float infos; adjustFloatSetting and isFloat read the field
     * directly, without the relation override in getFloatOnWhere.
     */
    private FloatTypeEnum floatOnWhere = FloatTypeEnum.NONE;

    private List<IFloatInfo> floatInfos = new ArrayList<>();

    private final List<IViewPointDimensionEntry> areaViewpointmembentry = new ArrayList<>();

    private List<IRowColPartition> rowPartition = new ArrayList<>();

    private List<IRowColPartition> colPartition = new ArrayList<>();

    private List<SequenceInfo> sequenceInfos = new ArrayList<>();

    /**
     * Keyed by a list of dimension numbers; List keys hash by content, so a key list must not
     * change after it is put.
     */
    private Map<List<String>, Object> delFloatValue = new HashMap<>(16);

    /**
     * A non-null value marks a relation-query area; isRelation tests nothing else.
     */
    private RelationAreaInfo relationAreaInfo;

    public DataAreaSetting() {
    }

    @Override
    public String getOriginalAreaRange() {
        return originalAreaRange;
    }

    @Override
    public void setOriginalAreaRange(String originalAreaRange) {
        this.originalAreaRange = originalAreaRange;
    }

    /**
     * One float region of the area: offsets from the area start, the partition that supplies its
     * dimension entries, and its sort and display settings.
     */
    public static class FloatInfo implements IFloatInfo {

        /**
         * Offsets from the data area start, inclusive at both ends; -1 means the float does not
         * run along that axis, which hasFloat, refresh and getAreaRangeWithFloat test with > -1.
         */
        private int row_offset = -1;
        private int col_offset = -1;
        private int rowEnd_offset = -1;
        private int colEnd_offset = -1;
        /**
         * Gap between the header band and the data area; getFloatRange subtracts it from the area
         * start and updateFloatRange recomputes it.
         */
        private int float_offset = 0;
        private IRowColPartition partition;
        private int rangeType = 0;
        private List<SortDiminfo> sortDimInfos;
        /**
         * Defaults are the numbers of FloatMemberDisplayEnum.NAME and
         * FloatExpandTypeEnum.ONLYWITHDATA until set otherwise.
         */
        private String memberDisplay = FloatMemberDisplayEnum.NAME.getNumber();
        private String expandType = FloatExpandTypeEnum.ONLYWITHDATA.getNumber();

        private String originalRange;

        public FloatInfo() {
        }

        @Override
        public int getRow_offset() {
            return row_offset;
        }

        @Override
        public void setRow_offset(int row_offset) {
            this.row_offset = row_offset;
        }

        @Override
        public int getCol_offset() {
            return col_offset;
        }

        @Override
        public void setCol_offset(int col_offset) {
            this.col_offset = col_offset;
        }

        @Override
        public int getRowEnd_offset() {
            return rowEnd_offset;
        }

        @Override
        public void setRowEnd_offset(int rowEnd_offset) {
            this.rowEnd_offset = rowEnd_offset;
        }

        @Override
        public int getColEnd_offset() {
            return colEnd_offset;
        }

        @Override
        public void setColEnd_offset(int colEnd_offset) {
            this.colEnd_offset = colEnd_offset;
        }

        @Override
        public int getFloat_offset() {
            return float_offset;
        }

        @Override
        public void setFloat_offset(int float_offset) {
            this.float_offset = float_offset;
        }

        @Override
        public IRowColPartition getPartition() {
            return partition;
        }

        @Override
        public void setPartition(IRowColPartition partition) {
            this.partition = partition;
        }

        @Override
        public int getRangeType() {
            return rangeType;
        }

        @Override
        public void setRangeType(int rangeType) {
            this.rangeType = rangeType;
        }

        @Override
        public String getMemberDisplay() {
            return memberDisplay;
        }

        @Override
        public void setMemberDisplay(String memberDisplay) {
            this.memberDisplay = memberDisplay;
        }

        @Override
        public String getExpandType() {
            return expandType;
        }

        @Override
        public void setExpandType(String expandType) {
            this.expandType = expandType;
        }

        @Override
        public List<SortDiminfo> getSortDimInfos() {
            return sortDimInfos;
        }

        @Override
        public void setSortDimInfos(List<SortDiminfo> sortDimInfos) {
            this.sortDimInfos = sortDimInfos;
        }

        @Override
        public String getOriginalRange() {
            return originalRange;
        }

        @Override
        public void setOriginalRange(String originalRange) {
            this.originalRange = originalRange;
        }

        @Override
        public List<String> getDims(boolean isOnlyFloat) {
            // Walks the partition's dimension entries in order and, with isOnlyFloat, keeps only
            // those marked float; a partition must be set before the call.
            List<String> dims = new ArrayList<>(16);
            this.getPartition().getRowColDimensionEntries().forEach(f ->{
                if (!isOnlyFloat || f.isFloat()){
                    dims.add(f.getDimension().getNumber());
                }
            });
            return dims;
        }

        @Override
        public IRowColDimensionEntry getFloatSettingByDimNum(String dimNum) {
            // Rebuilds the whole map on every call to look up one number; returns null when the
            // partition has no entry for it.
            return groupFloatDimSetting().get(dimNum);
        }

        @Override
        public Map<String, IRowColDimensionEntry> groupFloatDimSetting() {
            // When two entries share a dimension number, the later one replaces the earlier.
            Map<String, IRowColDimensionEntry> map = new HashMap<>(16);
            this.getPartition().getRowColDimensionEntries().forEach(e -> {
                map.put(e.getDimension().getNumber(), e);
            });
            return map;
        }
    }

    @Override
    public String getAreaRange() {
        return areaRange;
    }

    @Override
    public String getAreaRangeWithFloat() {
        // Widens the area to take in a float's header band, using only the first row-float info
        // and the first column-float info found. Example: start column 6, two row headers and
        // float_offset 1 move the start column to 6 - 1 - 2 = 3, while the rows and the end point
        // stay.
        String areaRangeWithFloat = this.areaRange;
        if (getFloatInfos() == null || getFloatInfos().isEmpty()) {
            return areaRangeWithFloat;
        }
        RangeModel rangeModel = new RangeModel(this.areaRange);
        boolean rowFloat = false;
        boolean colFloat = false;
        int rowFloatOffset = 0;
        int colFloatOffset = 0;
        for (IFloatInfo floatInfo : getFloatInfos()) {
            // Because of the else-if, once a row float is found, later row floats fall through to
            // the column test and pass it only if they also carry a column offset.
            if (!rowFloat && floatInfo.getRow_offset() > -1) {
                rowFloat = true;
                rowFloatOffset = floatInfo.getFloat_offset();
            } else if (!colFloat && floatInfo.getCol_offset() > -1) {
                colFloat = true;
                colFloatOffset = floatInfo.getFloat_offset();
            }
        }

        if (rowFloat) {
            // X is the column axis, so a row float widens the area toward lower columns.
            rangeModel.setX_start(rangeModel.getX_start() - rowFloatOffset - getRowHeaders().size());
        }
        if (colFloat) {
            rangeModel.setY_start(rangeModel.getY_start() - colFloatOffset - getColHeaders().size());
        }
        return rangeModel.toString();
    }

    @Override
    public String getAreaRangeStart() {
        // Returns the part before ':'; a null range comes back as null.
        if(this.areaRange!=null) {
            String[] rangeSet = this.areaRange.split(":");
            return rangeSet[0];
        }
        return this.areaRange;
    }

    @Override
    public void setAreaRange(String areaRange) {
        this.areaRange = areaRange;
    }


    @Override
    public FloatTypeEnum getFloatOnWhere() {
        //关联查询只允许横向浮动
        if (isRelation()) {
            return FloatTypeEnum.ROW;
        }
        return floatOnWhere;
    }

    @Override
    public void setFloatOnWhere(FloatTypeEnum floatOnWhere) {
        this.floatOnWhere = floatOnWhere;
    }

    @Override
    public List<IFloatInfo> getFloatInfos() {
        return floatInfos;
    }

    @Override
    public void setFloatInfos(List<IFloatInfo> floatInfos) {
        this.floatInfos = floatInfos;
    }

    @Override
    public List<String> getRowdims() {
        return rowdims;
    }

    @Override
    public void setRowdims(List<String> rowdims) {
        this.rowdims = rowdims;
    }

    @Override
    public List<String> getColdims() {
        return coldims;
    }

    @Override
    public List<IHeaderInfo> getRowHeaders() {
        return rowHeaders;
    }

    @Override
    public void setRowHeaders(List<IHeaderInfo> rowHeaders) {
        this.rowHeaders = rowHeaders;
    }

    @Override
    public List<IHeaderInfo> getColHeaders() {
        return colHeaders;
    }

    @Override
    public void setColHeaders(List<IHeaderInfo> colHeaders) {
        this.colHeaders = colHeaders;
    }

    @Override
    public void setColdims(List<String> coldims) {
        this.coldims = coldims;
    }

    @Override
    public List<IViewPointDimensionEntry> getAreaViewpointmembentry() {
        return areaViewpointmembentry;
    }

    @Override
    public void addAreaViewpointmembentry(IViewPointDimensionEntry viewpointmembentry) {
        this.areaViewpointmembentry.add(viewpointmembentry);
    }

    @Override
    public void addAreaViewpointmembentry(List<IViewPointDimensionEntry> viewpointmembentrys) {
        this.areaViewpointmembentry.addAll(viewpointmembentrys);
    }

    @Override
    public List<IRowColPartition> getRowPartition() {
        return rowPartition;
    }

    @Override
    public void setRowPartition(List<IRowColPartition> rowPartition) {
        this.rowPartition = rowPartition;
    }

    @Override
    public List<IRowColPartition> getColPartition() {
        return colPartition;
    }

    @Override
    public void setColPartition(List<IRowColPartition> colPartition) {
        this.colPartition = colPartition;
    }

    @Override
    public List<SequenceInfo> getSequenceInfos() {
        return sequenceInfos;
    }

    @Override
    public void setSequenceInfos(List<SequenceInfo> sequenceInfos) {
        this.sequenceInfos = sequenceInfos;
    }

    @Override
    public void refresh() {
        // Relation areas only get their null header objects filled; their floatOnWhere comes from
        // getFloatOnWhere, not from float infos.
        if (isRelation()) {
            completeHeaderObjects(() -> new HeaderObject());
            return;
        }
        //将浮动应用在单元格中报存
        List<Integer> floatRows = new ArrayList<>();
        // Area-relative indexes covered by any float, collected inclusively; a float with offsets
        // 2..4 adds 2, 3 and 4.
        List<Integer> floatCols = new ArrayList<>();

        if (floatInfos == null || floatInfos.isEmpty()) {
            setFloatOnWhere(FloatTypeEnum.NONE);
        } else {
            // The data area size bounds DATA sort keys, whose orderBy is an index into the data
            // columns for a row float or the data rows for a column float.
            CellArea dataArea = new CellArea(getAreaRange());
            int dataColCount = dataArea.getCc();
            int dataRowCount = dataArea.getRc();
            boolean hasRow = false;
            boolean hasCol = false;
            for (IFloatInfo floatInfo : floatInfos) {
                //范围映射到行或列
                if (floatInfo.getRow_offset() > -1) {
                    hasRow = true;
                    for (int r = floatInfo.getRow_offset(); r <= floatInfo.getRowEnd_offset(); r++) {
                        floatRows.add(r);
                    }
                } else if (floatInfo.getCol_offset() > -1) {
                    hasCol = true;
                    for (int c = floatInfo.getCol_offset(); c <= floatInfo.getColEnd_offset(); c++) {
                        floatCols.add(c);
                    }
                }
                //如果排序信息不为空
                if (CollectionUtils.isNotEmpty(floatInfo.getSortDimInfos())) {
                    // Drops sort settings that no longer point at anything: a DIMENSION or
                    // PROPERTY sort whose orderBy is not among this axis's header numbers of that
                    // type, or a DATA sort whose index is at or past the area width (row float) or
                    // height (column float). Example: a row float over a 4-column area keeps DATA
                    // sort "3" and drops "4".
                    List<IHeaderInfo> headerInfos;
                    boolean isRow = FloatTypeEnum.ROW == floatInfo.getFloatType();
                    if (isRow) {
                        headerInfos = getRowHeaders();
                    } else {
                        headerInfos = getColHeaders();
                    }
                    Set<String> dimNumbers = new HashSet<>(16);
                    Set<String> propNumbers = new HashSet<>(16);
                    headerInfos.forEach(e -> {
                        if (IHeaderInfo.DIMENSION.equals(e.getType())) {
                            dimNumbers.add(e.getNumber());
                        } else if (IHeaderInfo.PROPERTY.equals(e.getType())) {
                            propNumbers.add(e.getNumber());
                        }
                    });
                    floatInfo.getSortDimInfos().removeIf(e ->
                            (SortTypeEnum.DIMENSION == e.getSortType() && !dimNumbers.contains(e.getOrderBy()))
                                    || (SortTypeEnum.PROPERTY == e.getSortType() && !propNumbers.contains(e.getOrderBy()))
                                    || (SortTypeEnum.DATA == e.getSortType()
                                    && ((isRow && Integer.parseInt(e.getOrderBy()) >= dataColCount)
                                    || (!isRow && Integer.parseInt(e.getOrderBy()) >= dataRowCount)))
                    );
                }
                // Set on every pass, so after the loop the value reflects every float seen; floats
                // on both axes give ROWCOL.
                FloatTypeEnum floatType = hasRow && hasCol ? FloatTypeEnum.ROWCOL : hasRow ? FloatTypeEnum.ROW : hasCol ? FloatTypeEnum.COL : FloatTypeEnum.NONE;
                setFloatOnWhere(floatType);
            }
        }
        // Header objects are matched by their index in each header's list against the
        // area-relative float indexes; null slots become new HeaderObjects first so the flags can
        // be set.
        List<IHeaderObject> headerObjects;
        IHeaderInfo headerInfo;
        if (rowHeaders != null) {
            for (int j = 0; j < rowHeaders.size(); j++) {
                headerInfo = rowHeaders.get(j);
                headerObjects = headerInfo.getHeaderObjects();
                if (headerObjects != null) {
                    for (int i = 0; i < headerObjects.size(); i++) {
                        IHeaderObject headerObject = headerObjects.get(i);
                        // 初始化浮动单元格
                        if (headerObject == null) {
                            headerObject = new HeaderObject();
                            headerObjects.set(i, headerObject);
                        }

                        // 校验单元格浮动
                        if (floatRows.contains(i)) {
                            // A slot inside a float loses its number but keeps its name; a slot
                            // that was floating but now lies outside every float is reset, with
                            // float off and number and name cleared.
                            headerObject.setFloat(true);
                            headerObject.setNumber(null);
                        } else if (headerObject.isFloat()) {
                            headerObject.setFloat(false);
                            headerObject.setNumber(null);
                            headerObject.setName(null);
                        }
                    }

                }
            }
        }
        // Same pass for column headers, checked against the float column indexes.
        if (colHeaders != null) {
            for (int j = 0; j < colHeaders.size(); j++) {
                headerInfo = colHeaders.get(j);
                headerObjects = headerInfo.getHeaderObjects();
                if (headerObjects != null) {
                    for (int i = 0; i < headerObjects.size(); i++) {
                        IHeaderObject headerObject = headerObjects.get(i);
                        // 初始化浮动单元格
                        if (headerObject == null) {
                            headerObject = new HeaderObject();
                            headerObjects.set(i, headerObject);
                        }

                        // 校验单元格浮动
                        if (floatCols.contains(i)) {
                            headerObject.setFloat(true);
                            headerObject.setNumber(null);
                        } else if (headerObject.isFloat()) {
                            headerObject.setFloat(false);
                            headerObject.setNumber(null);
                            headerObject.setName(null);
                        }
                    }

                }
            }
        }
    }

    @Override
    public void completeHeaderObjects(Supplier<IHeaderObject> supplier) {
        // Fills null slots over the area's extent with the supplier's objects, or leaves them null
        // when the supplier is null; a relation area fills only its column headers, up to the row
        // count.
        CellArea cellArea = new CellArea(areaRange);
        //补全行列头信息
        if (isRelation()) {
            fillHeaderObjects(getColHeaders(), supplier, cellArea.getRc());
        } else {
            fillHeaderObjects(getRowHeaders(), supplier, cellArea.getRc());
            fillHeaderObjects(getColHeaders(), supplier, cellArea.getCc());
        }
    }

    private void fillHeaderObjects(List<IHeaderInfo> headerInfos, Supplier<IHeaderObject> supplier, int fillSize) {
        // Only replaces null slots below fillSize and never appends, so each list must already
        // hold at least fillSize entries or List.get throws.
        for (IHeaderInfo hi : headerInfos) {
            List<IHeaderObject> hos = hi.getHeaderObjects();
            for (int i = 0; i < fillSize; i++) {
                if (hos.get(i) == null) {
                    hos.set(i, supplier == null ? null : supplier.get());
                }
            }
        }
    }

    /**
     * 调整数据区域
     *
     * @param event 拖拽节点数
     */
    public void adjustRange(AdjustRangeEvent event, boolean isFromReport) {
        String[] splitArr = areaRange.split(":");
        int startcol = ExcelUtils.pos2X(splitArr[0]);
        int startrow = ExcelUtils.pos2Y(splitArr[0]);
        int endcol = ExcelUtils.pos2X(splitArr[1]);
        int endrow = ExcelUtils.pos2Y(splitArr[1]);

        // An inverted range, such as the marker left by dealSpecialRange, counts as no area and
        // the event is ignored.
        if (startrow > endrow || startcol > endcol) {
            return;
        }
        // 数据区行列头同时增加或删除
        AdjustRangeEvent headerEvent = event.isOperateRow() ? clipDelete(event, startrow, endrow) : clipDelete(event, startcol, endcol);
        adjustHeaderObjects(headerEvent);
        adjustRelationAreaInfo(headerEvent);
        // 调整数据区的起始点和终点
        String startPos = doAdjustRange(event, splitArr[0], false, splitArr[1]);
        if (dealSpecialRange(startPos)) {
            return;
        }

        String endPos = doAdjustRange(event, splitArr[1], true, splitArr[1]);
        if (dealSpecialRange(endPos)) {
            return;
        }

        // The old range is kept because float bands are located against it before being rebased on
        // the new area.
        RangeModel oldRange = new RangeModel(areaRange);

        //设置数据区域
        this.areaRange = startPos + ":" + endPos;

        //调整浮动列信息
        adjustFloatSetting(event, oldRange, isFromReport);

        //调整序列信息
        adjustSequenceInfos(event);

    }

    public void adjustRelationAreaInfo(AdjustRangeEvent event) {
        // Row edits inside the area insert or remove slots in the column headers (isRow false
        // selects colHeaders), because relation column headers hold one object per row; column
        // inserts change nothing here.
        if (relationAreaInfo == null) {
            return;
        }
        RangeModel dataRangeModel = new RangeModel(this.areaRange);
        if (event.isOperateRow() && dataRangeModel.isRowInArea(event.getAxis())) {
            // Example: an area starting at row 5 and an edit at row 7 give index 2.
            int index = event.getAxis() - dataRangeModel.getY_start();
            adjustHeaders(event, false, index);
        } else if (!event.isOperateRow() && event.getOffSet() < 0 && dataRangeModel.isColInArea(event.getAxis())) { //删除列时
            // On a column delete, the relation field at each deleted column's index is removed,
            // along with its member scope and its column header; nothing happens if the index is
            // outside the field list.
            List<String> cols = relationAreaInfo.getCols();
            int index = absRowColToIndex(event.getAxis(), false);
            for (int n = 0; n < -event.getOffSet() && index >= 0 && index < cols.size(); n++) {
                String field = cols.get(index);
                relationAreaInfo.getMemberScopes().remove(field);
                cols.remove(index);
                colHeaders.remove(index);
            }
        }
    }

    public void adjustSequenceInfos(AdjustRangeEvent event) {
        // Must run after areaRange holds the new range, which each sequence is given. Infos to
        // drop are collected and removed after forEach, since removing inside forEach would fail.
        // A sequence is dropped when its adjusted range is inverted or when checkIsInArea holds
        // for it against the new data area.
        if (CollectionUtils.isNotEmpty(sequenceInfos)) {
            List<SequenceInfo> delInfos = new ArrayList<>(16);
            sequenceInfos.forEach(s -> {
                s.adjustRange(event);
                s.setDataArea(this.areaRange);
                RangeModel rangeModel = new RangeModel(s.getSeqArea());
                if (rangeModel.getX_start() > rangeModel.getX_end() || rangeModel.getY_start() > rangeModel.getY_end()
                        || rangeModel.checkIsInArea(new RangeModel(this.areaRange))) {
                    delInfos.add(s);
                }
            });
            if (CollectionUtils.isNotEmpty(delInfos)) {
                sequenceInfos.removeAll(delInfos);
            }
        }
    }

    public void adjustFloatSetting(AdjustRangeEvent event, RangeModel rangeModel, boolean isFromReport) {
        // rangeModel is the area before the edit. Each float's header band is located against it,
        // and both corners are moved by doAdjustRange. The float is dropped if a corner returns
        // "#", the band inverts, or its width across the header band changes; otherwise its
        // offsets are rebased on the new area. Unless the call comes from a report, refresh then
        // re-marks the header objects.
        if (FloatTypeEnum.NONE == floatOnWhere) {
            return;
        }
        List<IFloatInfo> infos = getFloatInfos();
        if (CollectionUtils.isNotEmpty(infos)) {
            RangeModel newRangeModel = new RangeModel(this.areaRange);
            int rowSize = getRowHeaders().size();
            int colSize = getColHeaders().size();
            List<IFloatInfo> delInfos = new ArrayList<>(16);
            infos.forEach(s -> {
                boolean isRow = FloatTypeEnum.ROW == s.getFloatType();
                RangeModel floatRange = getFloatRange(s, rangeModel);

                String startPos = doAdjustRange(event, floatRange.getStartPoint().toString(), false, floatRange.getEndPoint().toString());
                if ("#".equals(startPos)) {
                    delInfos.add(s);
                    return;
                }

                String endPos = doAdjustRange(event, floatRange.getEndPoint().toString(), true, floatRange.getEndPoint().toString());
                if ("#".equals(endPos)) {
                    delInfos.add(s);
                    return;
                }

                RangeModel newFloatRange = new RangeModel(startPos + ":" + endPos);
                if ((newFloatRange.getY_start() > newFloatRange.getY_end()) || (newFloatRange.getX_start() > newFloatRange.getX_end())) {
                    delInfos.add(s);
                } else if ((isRow && !floatRange.getColSize().equals(newFloatRange.getColSize())) || (!isRow && !floatRange.getRowSize().equals(newFloatRange.getRowSize()))) {
                    delInfos.add(s);
                } else {
                    updateFloatRange(s, newFloatRange, newRangeModel, s.getFloatType() == FloatTypeEnum.ROW ? rowSize : colSize);
                }
            });
            if (CollectionUtils.isNotEmpty(delInfos)) {
                infos.removeAll(delInfos);
            }
            if (!isFromReport) {
                refresh();
            }
        }
    }

    /**
     * The part of a delete band that lies within start..end, as a delete at its first row
     * (column), so the headers lose exactly the area's deleted rows; other events come back as
     * they are.
     */
    private AdjustRangeEvent clipDelete(AdjustRangeEvent event, int start, int end) {
        // For a negative offSet the deleted band is axis .. axis - offSet - 1, here intersected
        // with start..end. Example: area rows 5..10 and a delete of 3 rows at 3 (rows 3..5) give
        // from = 5, to = min(5, 10) = 5, so the result deletes 5 - 5 - 1 = -1 row at 5. Inserts,
        // and deletes outside the area, return unchanged.
        int from = Math.max(event.getAxis(), start);
        int to = Math.min(event.getAxis() - event.getOffSet() - 1, end);
        if (event.getOffSet() < 0 && from <= to) {
            return new AdjustRangeEvent(event.isOperateRow(), from, from - to - 1, event.isRev());
        }
        return event;
    }

    public void adjustHeaderObjects(AdjustRangeEvent event) {
        boolean isRow = event.isOperateRow();
        // Acts only when the event's axis lies inside the current area, and index is its
        // area-relative position; this must run before areaRange moves.
        RangeModel rangeModel = new RangeModel(this.areaRange);
        // A relation area's column headers hold one object per row; adjustRelationAreaInfo moves them.
        if ((isRow && rangeModel.isRowInArea(event.getAxis()))
                || (!isRow && !isRelation() && rangeModel.isColInArea(event.getAxis()))) {
            int index = event.getAxis() - (isRow ? rangeModel.getY_start() : rangeModel.getX_start());
            adjustHeaders(event, isRow, index);
        }
    }

    private void adjustHeaders(AdjustRangeEvent event, boolean isRow, int index) {
        // Repeats |offSet| times at one index, so inserts form a contiguous block of null slots
        // and deletes take consecutive entries. With isRev set, an insert starts one slot past
        // index. Example: offSet 2 at index 3 inserts nulls at 3 and 4 in every header; refresh or
        // completeHeaderObjects later fill them.
        List<IHeaderInfo> headers = isRow ? getRowHeaders() : getColHeaders();
        if (CollectionUtils.isNotEmpty(headers)) {
            boolean isAdd = event.getOffSet() > 0;
            index = isAdd && event.isRev() ? index + 1 : index;
            for (int i = 0; i < Math.abs(event.getOffSet()); i++) {
                for (IHeaderInfo h : headers) {
                    if (isAdd) {
                        h.getHeaderObjects().add(index, null);
                    } else {
                        h.getHeaderObjects().remove(index);
                    }
                }
            }
        }
    }

    @Override
    public boolean isFloat(int index, boolean isRowIndex) {
        // index is area-relative. An axis that floatOnWhere does not cover answers false;
        // otherwise the result is true if any float's inclusive range on that axis contains index,
        // and with FloatInfo's -1 defaults a float not on the tested axis matches only index -1.
        if (FloatTypeEnum.NONE == floatOnWhere) {
            return false;
        }
        if ((isRowIndex && FloatTypeEnum.COL == floatOnWhere)
                || (!isRowIndex && FloatTypeEnum.ROW == floatOnWhere)) {
            return false;
        }
        return getFloatInfos().stream().anyMatch(f -> {
            if (FloatTypeEnum.ROW == floatOnWhere || isRowIndex) {
                return index >= f.getRow_offset() && index <= f.getRowEnd_offset();
            } else {
                return index >= f.getCol_offset() && index <= f.getColEnd_offset();
            }
        });
    }

    @Override
    public IFloatInfo getFloatInfo(int index, boolean isRow) {
        // Returns the first float info whose inclusive range on the chosen axis contains the
        // area-relative index, or null; unlike isFloat it ignores floatOnWhere.
        for (IFloatInfo f : floatInfos) {
            if ((isRow && index >= f.getRow_offset() && index <= f.getRowEnd_offset())
                    || (!isRow && index >= f.getCol_offset() && index <= f.getColEnd_offset())) {
                return f;
            }
        }
        return null;
    }

    private boolean dealSpecialRange(String pos) {
        // Returns true after replacing the area with the inverted marker when pos is "#".
        if ("#".equals(pos)) {// 如果范围已经变成特殊点，则取消该点
            areaRange = "B1:A1";
            return true;
        }
        return false;
    }

    @Override
    public boolean isWithInFloatArea(String seqArea) {
        // Tests seqArea with checkIsInArea against each float's header band on the current area;
        // with no floats the answer is false.
        List<IFloatInfo> infoList = getFloatInfos();
        if (CollectionUtils.isNotEmpty(infoList)) {
            RangeModel rangeModel = new RangeModel(this.areaRange);
            return infoList.stream().anyMatch(f -> {
                RangeModel floatRange = getFloatRange(f, rangeModel);
                return floatRange != null && floatRange.checkIsInArea(new RangeModel(seqArea));
            });
        }
        return false;
    }

    /**
     * 转换执行范围为excel位置
     *
     * @param floatInfo
     * @return
     */
    @Override
    public RangeModel getFloatRange(IFloatInfo floatInfo, RangeModel rangeModel) {
        // Gives the absolute band of header cells for a float: a row float covers its own rows and
        // the rowColCount header columns that end float_offset columns before the area, and a
        // column float is the transposed case. Example: area start column 5 and row 3, two row
        // headers, float_offset 0 and row offsets 1..2 give columns 3..4 and rows 4..5.
        boolean isRow = FloatTypeEnum.ROW == floatInfo.getFloatType();
        int rowColCount = isRow ? getRowHeaders().size() : getColHeaders().size();
        int sr,sc,er,ec=0;
        if (isRow) {
            sr = rangeModel.getY_start() + floatInfo.getRow_offset();
            sc = rangeModel.getX_start() - rowColCount - floatInfo.getFloat_offset();
            er = rangeModel.getY_start() + floatInfo.getRowEnd_offset();
            ec = rangeModel.getX_start() - floatInfo.getFloat_offset() - 1;
        } else {
            sc = rangeModel.getX_start() + floatInfo.getCol_offset();
            sr = rangeModel.getY_start() - rowColCount - floatInfo.getFloat_offset();
            ec = rangeModel.getX_start() + floatInfo.getColEnd_offset();
            er = rangeModel.getY_start() - floatInfo.getFloat_offset() - 1;
        }
        // Arguments run start column, end column, start row, end row, matching the X (column) and
        // Y (row) getters used in updateFloatRange.
        return new RangeModel(sc, ec, sr, er);
    }

    /**
     * 获取浮动列的维度范围
     *
     * @param floatInfo
     * @return
     */
    @Override
    public Tuple<List<RangeModel>, List<RangeModel>> getFloatDimRanges(IFloatInfo floatInfo) {
        QuickFloatBean qfb = new QuickFloatBean(this, floatInfo);
        // Uses the float's own start and end as computed by QuickFloatBean.
        return getFloatDimRanges(floatInfo, qfb.getStart(), qfb.getEnd());
    }

    /**
     * 获取浮动列的维度范围
     *
     * @param floatInfo
     * @return
     */
    @Override
    public Tuple<List<RangeModel>, List<RangeModel>> getFloatDimRanges(IFloatInfo floatInfo, int start, int end) {
        QuickFloatBean qfb = new QuickFloatBean(this, floatInfo);
        // Splits the header infos that QuickFloatBean returns for this float. Dimension headers
        // whose partition entry is marked float go to the first list, and all others go to the
        // locked list: non-dimension headers, non-float dimensions and dimensions missing from the
        // partition. Header i maps to the line at getOtherFStart() + i.
        List<RangeModel> rangeModels = new ArrayList<>(16);
        List<RangeModel> lockRanges = new ArrayList<>(16);
        List<IHeaderInfo> infos = qfb.getHeaderInfos();
        for (int i = 0; i < infos.size(); i++) {
            IHeaderInfo headerInfo = infos.get(i);
            boolean isFloatDim = false;
            if (headerInfo.isDimension()) {
                IRowColDimensionEntry rcDimEntry = floatInfo.getFloatSettingByDimNum(headerInfo.getNumber());
                if (rcDimEntry != null) {
                    isFloatDim = rcDimEntry.isFloat();
                }
            }
            addRangeModel(isFloatDim ? rangeModels : lockRanges, qfb, i, start, end);
        }
        return Tuple.newOne(rangeModels, lockRanges);
    }

    private void addRangeModel(List<RangeModel> rangeModels, QuickFloatBean qfb, int i, int start, int end) {
        // A row float gets a one-column range at getOtherFStart() + i spanning rows start..end; a
        // column float gets a one-row range at that row spanning columns start..end.
        if (qfb.isRowFloat()) {
            rangeModels.add(new RangeModel(qfb.getOtherFStart() + i, qfb.getOtherFStart() + i, start, end));
        } else {
            rangeModels.add(new RangeModel(start, end, qfb.getOtherFStart() + i, qfb.getOtherFStart() + i));
        }
    }

    /**
     * 获取关联查询的浮动值起始范围
     * @return
     */
    @Override
    public Tuple<List<RangeModel>, List<RangeModel>> getRelationFloatRanges() {
        RangeModel rm = new RangeModel(this.getAreaRange());
        // Covers every row of the area.
        return getRelationFloatRanges(rm.getY_start(), rm.getY_end());
    }

    /**
     * 获取关联查询的维度范围
     * @param start
     * @param end
     * @return
     */
    @Override
    public Tuple<List<RangeModel>, List<RangeModel>> getRelationFloatRanges(int start, int end) {
        RangeModel rm = new RangeModel(this.getAreaRange());
        // Only relation-field column headers with a reference dimension produce ranges, each one
        // column at area start + i over rows start..end; the locked list stays empty.
        List<IHeaderInfo> headerInfos = getColHeaders();
        List<RangeModel> rangeModels = new ArrayList<>(16);
        List<RangeModel> lockRanges = new ArrayList<>(16);
        for (int i = 0; i < headerInfos.size(); i++) {
            IHeaderInfo headerInfo = headerInfos.get(i);
            if (IHeaderInfo.RELFIELD.equals(headerInfo.getType()) && StringUtils.isNotEmpty(headerInfo.getRefDimension())) {
                //只有横向起始字段是浮动值
                rangeModels.add(new RangeModel(rm.getX_start() + i, rm.getX_start() + i, start, end));
            }
        }
        return Tuple.newOne(rangeModels, lockRanges);
    }

    /**
     * 更新浮动下标范围
     *
     * @param floatInfo
     * @param floatRange
     * @param rowColCount
     */
    @Override
    public void updateFloatRange(IFloatInfo floatInfo, RangeModel floatRange, RangeModel newRangeModel, int rowColCount) {
        // Inverse of getFloatRange, with offsets taken from newRangeModel. Example: a band at
        // columns 3..4 and rows 4..5, with the area starting at column 5 and row 3 and two
        // headers, gives row offsets 1..2 and float_offset 5 - 3 - 2 = 0.
        if (FloatTypeEnum.ROW == floatInfo.getFloatType()) {
            floatInfo.setRow_offset(floatRange.getY_start() - newRangeModel.getY_start());
            floatInfo.setRowEnd_offset(floatRange.getY_end() - newRangeModel.getY_start());
            floatInfo.setFloat_offset(newRangeModel.getX_start() - floatRange.getX_start() - rowColCount);
        } else {
            floatInfo.setFloat_offset(newRangeModel.getY_start() - floatRange.getY_start() - rowColCount);
            floatInfo.setCol_offset(floatRange.getX_start() - newRangeModel.getX_start());
            floatInfo.setColEnd_offset(floatRange.getX_end() - newRangeModel.getX_start());
        }
    }

    @Override
    public boolean hasFloat(boolean isRow) {
        // Returns true as soon as one info has a start offset on the asked axis; end offsets are
        // not checked.
        for (IFloatInfo floatInfo : floatInfos) {
            if (isRow && floatInfo.getRow_offset() > -1) {
                return true;
            } else if (!isRow && floatInfo.getCol_offset() > -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取单元格的维度成员信息
     *
     * @param row
     * @param col
     * @return
     */
    @Override
    public Map<String, IHeaderObject> getCellMember(int row, int col) {
        // row and col are absolute, and outside the area the map is empty. Row headers are put
        // first, so a dimension found in both row and column headers ends up with the column
        // header's object; values can be null.
        Map<String, IHeaderObject> map = new HashMap<>(16);
        // 根据设置的范围
        RangeModel rangeModel = new RangeModel(this.areaRange);
        if (rangeModel.isColInArea(col) && rangeModel.isRowInArea(row)) {
            // 行单元行头信息
            fillHeaderObject(getRowHeaders(), row - rangeModel.getY_start(), map);
            // 行单元列头信息
            fillHeaderObject(getColHeaders(), col - rangeModel.getX_start(), map);

        }
        return map;
    }

    private void fillHeaderObject(List<IHeaderInfo> headerInfos, int offset, Map<String, IHeaderObject> map) {
        // Skips non-dimension headers and headers whose list is too short for offset.
        headerInfos.forEach(h -> {
            if (h.isDimension() && offset < h.getHeaderObjects().size()) {
                map.put(h.getNumber(), h.getHeaderObjects().get(offset));
            }
        });
    }

    @Override
    public Map<String, String> getCellMemberNumber(int row, int col, boolean includeAreaViewPoint) {
        Map<String, String> map = new HashMap<>(16);
        // 根据设置的范围
        getCellMember(row, col).forEach((k, v) -> {
            if (v != null && v.getNumber() != null) {
                map.put(k, v.getNumber());//获取单元格维度成员
            }
        });
        if (includeAreaViewPoint && CollectionUtils.isNotEmpty(areaViewpointmembentry)) {
            areaViewpointmembentry.forEach(e -> {
                map.put(e.getDimension().getNumber(), e.getMember().getNumber()); //获取区域维度成员
            });
        }
        return map;
    }

    @Override
    public void setDelFloatValues(Map<List<String>, Object> delFloatValue) {
        this.delFloatValue = delFloatValue;
    }

    @Override
    public void addDelFloatValue(List<String> dims, Object value) {
        delFloatValue.put(dims, value);
    }

    @Override
    public Map<List<String>, Object> getDelFloatValues() {
        return delFloatValue;
    }

    /**
     * 获取固定维度的成员列表
     *
     * @return
     */
    @Override
    public Map<String, List<IHeaderObject>> getFixMemberMap() {
        // Fixed members come from the axis that does not float: column headers for a row float,
        // row headers for a column float, and both when nothing floats, in which case a shared
        // dimension keeps the column list. ROWCOL yields an empty map, and since getFloatOnWhere
        // is used, a relation area counts as a row float.
        Map<String, List<IHeaderObject>> memMap = new HashMap<>(16);
        if (FloatTypeEnum.ROW == getFloatOnWhere()) {
            //行浮动，集合获取横向
            collectFixMemberMap(getColHeaders(), memMap); //收集列固定维度
        } else if (FloatTypeEnum.COL == getFloatOnWhere()) {
            //列浮动，集合获取纵向
            collectFixMemberMap(getRowHeaders(), memMap); //收集行固定维度
        } else if (FloatTypeEnum.NONE == getFloatOnWhere()) {
            collectFixMemberMap(getRowHeaders(), memMap); //收集行固定维度
            collectFixMemberMap(getColHeaders(), memMap); //收集列固定维度
        }
        return memMap;
    }

    private void collectFixMemberMap(List<IHeaderInfo> headerInfos, Map<String, List<IHeaderObject>> memMap) {
        if (CollectionUtils.isNotEmpty(headerInfos)) {
            headerInfos.forEach(h -> {
                if (h.isDimension()) {
                    memMap.put(h.getNumber(), h.getHeaderObjects());
                }
            });
        }
    }

    private void collectCompleteFixMemberMap(List<IHeaderInfo> headerInfos, Map<String, List<IHeaderObject>> memMap, int end) {
        // Walks positions 0..end-1 and keeps a position only when every dimension header has an
        // object with a non-empty number there; the first gap skips the rest of that position.
        // Example: with headers A and B, where position 0 is filled in both and position 1 is
        // empty in B, the result is A=[a0], B=[b0].
        if (CollectionUtils.isNotEmpty(headerInfos)) {
            for (int i = 0; i < end; i++) {
                Map<String, IHeaderObject> singleMap = new HashMap<>(16);
                boolean isBreak = false;
                for (IHeaderInfo headerInfo : headerInfos) {
                    if (headerInfo.isDimension() && !isBreak) {
                        IHeaderObject headerObject = headerInfo.getHeaderObjects().get(i);
                        if (headerObject == null || StringUtils.isEmpty(headerObject.getNumber())) {
                            isBreak = true;
                            continue;
                        }
                        singleMap.put(headerInfo.getNumber(), headerObject);
                    }
                }
                if (!isBreak && MapUtils.isNotEmpty(singleMap)) {
                    // Appends to existing lists, so collecting two axes into one map adds to
                    // shared keys.
                    singleMap.forEach((k, v) -> memMap.computeIfAbsent(k, v1 -> new ArrayList<>()).add(v));
                }
            }
        }
    }

    @Override
    public boolean isCompleteFixDim() {
        // True when at least one dimension collected a complete position.
        return MapUtils.isNotEmpty(getCompleteFixMemberMap());
    }

    @Override
    public Map<String, List<IHeaderObject>> getCompleteFixMemberMap() {
        // When nothing floats, the map is cleared unless every row and column dimension got a key.
        // allDims is a list, so a dimension listed twice makes the counts differ. ROWCOL yields an
        // empty map.
        List<String> allDims = new ArrayList<>(16);
        RangeModel rangeModel = new RangeModel(getAreaRange()); //获取数据区域
        int xEnd = rangeModel.getColSize(); //计算列数
        int yEnd = rangeModel.getRowSize(); //计算行数
        Map<String, List<IHeaderObject>> memMap = new HashMap<>(16);
        if (FloatTypeEnum.ROW == getFloatOnWhere()) {
            collectCompleteFixMemberMap(getColHeaders(), memMap, xEnd); //收集列固定维度
        } else if (FloatTypeEnum.COL == getFloatOnWhere()) {
            collectCompleteFixMemberMap(getRowHeaders(), memMap, yEnd); //收集行固定维度
        } else if (FloatTypeEnum.NONE == getFloatOnWhere()) {
            allDims.addAll(getRowdims());
            allDims.addAll(getColdims());
            collectCompleteFixMemberMap(getRowHeaders(), memMap, yEnd); //收集行固定维度
            collectCompleteFixMemberMap(getColHeaders(), memMap, xEnd); //收集列固定维度
            if (allDims.size() != memMap.size()) {
                memMap.clear();
            }
        }

        return memMap;
    }

    /**
     * 获取所有维度
     *
     * @return
     */
    @Override
    public List<String> getRowColDims() {
        // Row dimensions come first, then column ones, and duplicates are kept.
        List<String> rowColDims = new ArrayList<>(16);
        rowColDims.addAll(getRowdims()); //获取所有行维度信息
        rowColDims.addAll(getColdims()); // 获取所有列维度信息
        return rowColDims;
    }

    @Override
    public RelationAreaInfo getRelationAreaInfo() {
        return relationAreaInfo;
    }

    @Override
    public void setRelationAreaInfo(RelationAreaInfo relationAreaInfo) {
        this.relationAreaInfo = relationAreaInfo;
    }

    @Override
    public boolean isRelation() {
        // Drives the relation branches of getFloatOnWhere, refresh, completeHeaderObjects and
        // adjustHeaderObjects.
        return getRelationAreaInfo() != null;
    }

    @Override
    public int absRowColToIndex(int absRowOrCol, boolean isRow) {
        // Subtracts the area's first row or column from the absolute position, so positions before
        // the area give negative values. Example: an area starting at column 4 and column 6 give
        // 2.
        CellArea cellArea = new CellArea(this.areaRange);
        return isRow ? absRowOrCol - cellArea.getR() : absRowOrCol - cellArea.getC();
    }

    @Override
    public List<RangeModel> getFloatDataRangeModels() {
        // One data range per float info, in list order, as QuickFloatBean computes it.
        List<RangeModel> rangeModels = new ArrayList<>(16);
        if (CollectionUtils.isNotEmpty(getFloatInfos())) {
            //返回浮动列数据
            getFloatInfos().forEach(f -> rangeModels.add(new QuickFloatBean(this, f).getFloatDataRange()));
        }
        return rangeModels;
    }

}
