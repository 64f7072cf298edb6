/*
 * Holds the row and column settings of a dimension entry on top of the page dimension entry it
 * extends. These are the float flag, the quick-add-new flag, the default parent number and the
 * cell style. It overrides every no-op default of IRowColDimensionEntry with plain field storage,
 * so the values set are the values read back.
 */
package kd.epm.emr.business.template.arearangedim;

import kd.epm.emr.business.template.pagedim.DefaultPageDimensionEntry;
import kd.epm.emr.common.spread.command.style.CellStyleInfo;

public class DefaultRowColDimensionEntry extends DefaultPageDimensionEntry implements IRowColDimensionEntry {
    /**
     * Stays false until setFloat is called, and AreaInfo.getMemberScope only picks entries where
     * this is true.
     */
    private boolean isFloat;
    private boolean isQuickAddNew;
    private String defaultParentNum;
    private CellStyleInfo cellStyleInfo;

    @Override
    public String getDefaultParentNum() {
        return defaultParentNum;
    }

    @Override
    public void setDefaultParentNum(String defaultParentNum) {
        this.defaultParentNum = defaultParentNum;
    }

    @Override
    public boolean isFloat() {
        return isFloat;
    }

    @Override
    public void setFloat(boolean aFloat) {
        isFloat = aFloat;
    }

    @Override
    public boolean isQuickAddNew() {
        return isQuickAddNew;
    }

    @Override
    public void setQuickAddNew(boolean quickAddNew) {
        isQuickAddNew = quickAddNew;
    }

    @Override
    public CellStyleInfo getCellStyleInfo() {
        return this.cellStyleInfo;
    }

    /**
     * The setter is named setStyle while the getter is getCellStyleInfo, but both use the same
     * cellStyleInfo field.
     */
    @Override
    public void setStyle(CellStyleInfo cellStyleInfo) {
        this.cellStyleInfo = cellStyleInfo;
    }


}
