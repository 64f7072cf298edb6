/*
 * Adds row and column settings to a page dimension entry as default methods. An implementation
 * that does not override them reads null or false and drops every set call without error.
 * DefaultRowColDimensionEntry overrides all eight so that the values are kept.
 */
package kd.epm.emr.business.template.arearangedim;

import kd.epm.emr.business.template.pagedim.IPageDimensionEntry;
import kd.epm.emr.common.spread.command.style.CellStyleInfo;

public interface IRowColDimensionEntry extends IPageDimensionEntry {

    default String getDefaultParentNum() {
        return null;
    }

    default void setDefaultParentNum(String defaultParentNum) {
    }

    /**
     * AreaInfo.getMemberScope filters on this flag, so an entry left on this default is never
     * chosen as a floating member scope.
     */
    default boolean isFloat() {
        return false;
    }

    default void setFloat(boolean aFloat) {
    }

    default boolean isQuickAddNew() {
        return false;
    }

    default void setQuickAddNew(boolean quickAddNew) {
    }

    default CellStyleInfo getCellStyleInfo() {
        return null;
    }

    default void setStyle(CellStyleInfo cellStyleInfo) {
    }
}
