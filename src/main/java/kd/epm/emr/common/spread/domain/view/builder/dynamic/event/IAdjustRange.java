package kd.epm.emr.common.spread.domain.view.builder.dynamic.event;

import kd.epm.emr.common.spread.command.rangedefined.CellArea;
import kd.epm.epbs.common.util.ExcelUtils;

/**
 * Something placed on a sheet by a range, which moves when rows or columns are inserted or deleted.
 */
public interface IAdjustRange {

    void adjustRange(AdjustRangeEvent event, boolean isFromReport);

    default void adjustRange(AdjustRangeEvent event) {
        adjustRange(event, false);
    }

    /**
     * Moves one corner of a range for the event and returns its new address, or "#" when the
     * range is gone. pos is the corner's cell address ("C3"), isEnd tells an end corner from a
     * start corner, and endPos is the range's end corner, which a start corner needs to see
     * whether the whole range is deleted. Only the operated axis (rows or columns) changes.
     * <p>
     * Insert: a point before the axis stays and one after it moves by the offset; at the axis a
     * start corner stays and an end corner moves, so a range that holds the axis grows, as its
     * header lists do in DataAreaSetting.adjustHeaders (with or without isRev the new rows land
     * inside it). Delete of the rows axis .. axis+n-1: points before stay, points after move back
     * by n; a start corner inside the band moves to the axis (the first row after the band once
     * it is gone), an end corner to axis-1 (the last row before it), and a start corner whose
     * range ends inside the band gives "#".
     */
    default String doAdjustRange(AdjustRangeEvent event, String pos, boolean isEnd, String endPos) {
        boolean isRow = event.isOperateRow();
        int row = CellArea.toRow(pos);
        int col = CellArea.toCol(pos);
        int p = isRow ? row : col;
        int axis = event.getAxis();
        int offSet = event.getOffSet();
        if (offSet > 0) {
            if (p > axis || (isEnd && p == axis)) {
                p += offSet;
            }
        } else if (offSet < 0) {
            int lastDeleted = axis - offSet - 1;
            if (p > lastDeleted) {
                p += offSet;
            } else if (p >= axis) {
                if (isEnd) {
                    p = axis - 1;
                } else {
                    String end = endPos == null ? pos : endPos;
                    int e = isRow ? CellArea.toRow(end) : CellArea.toCol(end);
                    if (e <= lastDeleted) {
                        return "#";
                    }
                    p = axis;
                }
            }
        }
        if (p < 0) {
            return "#";
        }
        return isRow ? ExcelUtils.xy2Pos(col, p) : ExcelUtils.xy2Pos(p, row);
    }
}
