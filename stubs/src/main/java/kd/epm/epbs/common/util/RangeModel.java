/**
 * Stand-in for the EPM base library's RangeModel: a spreadsheet range, X = columns, Y = rows, all 0-based
 * and inclusive ("A1:C3" is X 0..2, Y 0..2). An inverted range (start after end) is kept as given.
 */
package kd.epm.epbs.common.util;

import java.io.Serializable;

public class RangeModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private int x_start;
    private int x_end;
    private int y_start;
    private int y_end;

    /** "A1:C3", or a single cell "B2". */
    public RangeModel(String range) {
        String[] parts = range.split(":");
        String end = parts.length > 1 ? parts[1] : parts[0];
        this.x_start = ExcelUtils.pos2X(parts[0]);
        this.y_start = ExcelUtils.pos2Y(parts[0]);
        this.x_end = ExcelUtils.pos2X(end);
        this.y_end = ExcelUtils.pos2Y(end);
    }

    public RangeModel(int xStart, int xEnd, int yStart, int yEnd) {
        this.x_start = xStart;
        this.x_end = xEnd;
        this.y_start = yStart;
        this.y_end = yEnd;
    }

    public int getX_start() { return x_start; }
    public void setX_start(int x_start) { this.x_start = x_start; }
    public int getX_end() { return x_end; }
    public int getY_start() { return y_start; }
    public void setY_start(int y_start) { this.y_start = y_start; }
    public int getY_end() { return y_end; }

    /** Number of rows (C1:E3 has 3). */
    public Integer getRowSize() {
        return y_end - y_start + 1;
    }

    /** Number of columns (C1:E1 has 3). */
    public Integer getColSize() {
        return x_end - x_start + 1;
    }

    /** The top left cell, e.g. "A1". */
    public String getStartPoint() {
        return ExcelUtils.xy2Pos(x_start, y_start);
    }

    /** The bottom right cell, e.g. "C3". */
    public String getEndPoint() {
        return ExcelUtils.xy2Pos(x_end, y_end);
    }

    public String getAreaRangeStr() {
        return getStartPoint() + ":" + getEndPoint();
    }

    public boolean isRowInArea(int row) {
        return row >= y_start && row <= y_end;
    }

    public boolean isColInArea(int col) {
        return col >= x_start && col <= x_end;
    }

    /** Whether the cell (row, col) lies in this range. */
    public boolean checkIsInArea(int row, int col) {
        return isRowInArea(row) && isColInArea(col);
    }

    /** Whether other lies wholly within this range. */
    public boolean checkIsInArea(RangeModel other) {
        return other != null && checkIsInArea(other.y_start, other.x_start) && checkIsInArea(other.y_end, other.x_end);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RangeModel)) {
            return false;
        }
        RangeModel r = (RangeModel) o;
        return x_start == r.x_start && x_end == r.x_end && y_start == r.y_start && y_end == r.y_end;
    }

    @Override
    public int hashCode() {
        return ((x_start * 31 + x_end) * 31 + y_start) * 31 + y_end;
    }

    /** Same as getAreaRangeStr, e.g. "A1:C3". */
    @Override
    public String toString() {
        return getAreaRangeStr();
    }
}
