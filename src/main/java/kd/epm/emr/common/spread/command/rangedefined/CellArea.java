package kd.epm.emr.common.spread.command.rangedefined;

import kd.epm.epbs.common.util.ExcelUtils;

/**
 * A rectangle of cells read from "A1:C3" (or a single cell "B2"): start row and column, row count
 * and column count, all 0-based as RangeModel reads them. An inverted range keeps its order, so
 * "B1:A1" has a column count of 0.
 */
public class CellArea {
    private final int r;
    private final int c;
    private final int rc;
    private final int cc;

    public CellArea(String range) {
        String[] corners = range.split(":");
        String end = corners.length > 1 ? corners[1] : corners[0];
        this.r = toRow(corners[0]);
        this.c = toCol(corners[0]);
        this.rc = toRow(end) - r + 1;
        this.cc = toCol(end) - c + 1;
    }

    public int getR() {
        return r;
    }

    public int getC() {
        return c;
    }

    public int getRc() {
        return rc;
    }

    public int getCc() {
        return cc;
    }

    /**
     * The 0-based row of a cell address such as "B3" (2); "$" marks are ignored. Not ExcelUtils.pos2Y,
     * which keeps "$" marks and gives -1 for an address without digits, where this fails.
     */
    public static int toRow(String pos) {
        String p = pos.replace("$", "").trim();
        int i = 0;
        while (i < p.length() && Character.isLetter(p.charAt(i))) {
            i++;
        }
        return Integer.parseInt(p.substring(i)) - 1;
    }

    /**
     * The 0-based column of a cell address such as "B3" (1); "$" marks are ignored.
     */
    public static int toCol(String pos) {
        return ExcelUtils.pos2X(pos.replace("$", ""));
    }
}
