/*
 * Bundles what is known about one position in a data area: its area setting, header info, header
 * object, float info if any, and the related row and column. getDimNumber and getMemberScope
 * branch on the same two cases. In the first, a floating header is resolved through its float
 * info's partition entries. In the second, a header with a refDimension is resolved through the
 * area's relation info. All fields are set once in the constructor and only have getters.
 */
package kd.epm.emr.business.template.areasetting;

import kd.epm.emr.business.template.arearangedim.IRowColDimensionEntry;
import kd.epm.emr.business.template.headerarea.IHeaderInfo;
import kd.epm.emr.business.template.headerarea.IHeaderObject;
import kd.epm.emr.business.template.pagedim.IPageDimensionEntry;

public class AreaInfo {
    private IDataAreaSetting areaSetting;
    private IHeaderInfo headerInfo;
    private IHeaderObject headerObject;
    private IFloatInfo floatInfo;
    private int relatedRow;
    private int relatedCol;

    public AreaInfo(IDataAreaSetting areaSetting, IHeaderInfo headerInfo, IHeaderObject headerObject, IFloatInfo floatInfo, int relatedRow, int relatedCol) {
        this.areaSetting = areaSetting;
        this.headerInfo = headerInfo;
        this.headerObject = headerObject;
        this.floatInfo = floatInfo;
        this.relatedRow = relatedRow;
        this.relatedCol = relatedCol;
    }

    public IDataAreaSetting getAreaSetting() {
        return areaSetting;
    }

    public IHeaderInfo getHeaderInfo() {
        return headerInfo;
    }

    public IHeaderObject getHeaderObject() {
        return headerObject;
    }

    public IFloatInfo getFloatInfo() {
        return floatInfo;
    }

    public int getRelatedRow() {
        return relatedRow;
    }

    public int getRelatedCol() {
        return relatedCol;
    }

    /**
     * With float info present, the header's own number is the dimension. Otherwise the header's
     * refDimension is used. The result is null when there is no header or neither case applies.
     */
    public String getDimNumber() {
        if (getHeaderInfo() != null && getFloatInfo() != null) {
            return getHeaderInfo().getNumber();
        } else if (getHeaderInfo() != null && getHeaderInfo().getRefDimension() != null) {
            return getHeaderInfo().getRefDimension();
        }
        return null;
    }

    public IPageDimensionEntry getMemberScope() {
        IPageDimensionEntry pe = null;
        if (getHeaderInfo() != null && getFloatInfo() != null) {
            String dimNum = getHeaderInfo().getNumber();
            // Takes the first entry whose dimension number equals the header number and that is
            // marked float. Entries for the same dimension that are not float are skipped, and pe
            // stays null when none matches.
            for (IRowColDimensionEntry entry : getFloatInfo().getPartition().getRowColDimensionEntries()) {
                if (dimNum.equals(entry.getDimension().getNumber()) && entry.isFloat()) {
                    pe = entry;
                    break;
                }
            }
        } else if (getAreaSetting().getRelationAreaInfo() != null
                && getHeaderInfo() != null && getHeaderInfo().getRefDimension() != null) {
            // The lookup key is the header's own number, not its refDimension, even though
            // refDimension being set is what selects this branch.
            String fieldNum = getHeaderInfo().getNumber();

            pe = getAreaSetting().getRelationAreaInfo().getMemberScopes().get(fieldNum);
        }
        return pe;
    }
}
