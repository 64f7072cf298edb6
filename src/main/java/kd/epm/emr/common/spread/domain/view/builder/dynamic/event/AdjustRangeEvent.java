package kd.epm.emr.common.spread.domain.view.builder.dynamic.event;

/**
 * An insert or delete of rows or columns on a sheet. offSet is the count, positive for an insert
 * and negative for a delete; axis is the 0-based row or column the operation is made at. An
 * insert puts the new rows before the axis, or after it when isRev; a delete removes the axis and
 * the rows after it.
 */
public class AdjustRangeEvent {
    private final boolean operateRow;
    private final int axis;
    private final int offSet;
    private final boolean rev;

    public AdjustRangeEvent(boolean operateRow, int axis, int offSet, boolean rev) {
        this.operateRow = operateRow;
        this.axis = axis;
        this.offSet = offSet;
        this.rev = rev;
    }

    public boolean isOperateRow() {
        return operateRow;
    }

    public int getAxis() {
        return axis;
    }

    public int getOffSet() {
        return offSet;
    }

    public boolean isRev() {
        return rev;
    }
}
