/*
 * Stores a sheet's layout markers, defaults and a ragged table of cells. getCell is the only shown
 * method that creates cells or raises the size counters. The style flag is read when a cell is
 * created, so cells made before setStyleCell(true) stay plain Cells.
 */
package kd.epm.emr.common.spread.sheet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The sheet of a template. getCell grows the table as needed and makes StyleCells when the sheet
 * is a style sheet, so setStyleCell is to be called before the cells are made.
 */
public class Sheet implements ISheet {
    private static final long serialVersionUID = 1L;

    private String sheetName;
    private int valueAreaRowStart;
    private int valueAreaColStart;
    private int dimRowStart;
    private int dimColStart;
    private int realMaxRows;
    private int realMaxCols;
    private boolean isdatachanged;
    private boolean styleCell;
    private Map<String, Object> sheetDefaults;
    /**
     * Rows can differ in length, and untouched positions hold null, so readers of getTable must
     * check both row length and null.
     */
    private List<List<Cell>> table = new ArrayList<>();

    /**
     * Leaves the name and sheetDefaults null and both real sizes at 0.
     */
    public Sheet() {
    }

    public Sheet(String sheetName, int realMaxRows, int realMaxCols) {
        this.sheetName = sheetName;
        this.realMaxRows = realMaxRows;
        this.realMaxCols = realMaxCols;
    }

    @Override
    public String getSheetName() {
        return sheetName;
    }

    @Override
    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    @Override
    public int getValueAreaRowStart() {
        return valueAreaRowStart;
    }

    @Override
    public void setValueAreaRowStart(int valueAreaRowStart) {
        this.valueAreaRowStart = valueAreaRowStart;
    }

    @Override
    public int getValueAreaColStart() {
        return valueAreaColStart;
    }

    @Override
    public void setValueAreaColStart(int valueAreaColStart) {
        this.valueAreaColStart = valueAreaColStart;
    }

    @Override
    public int getDimRowStart() {
        return dimRowStart;
    }

    @Override
    public void setDimRowStart(int dimRowStart) {
        this.dimRowStart = dimRowStart;
    }

    @Override
    public int getDimColStart() {
        return dimColStart;
    }

    @Override
    public void setDimColStart(int dimColStart) {
        this.dimColStart = dimColStart;
    }

    /**
     * The size given to the constructor, raised by getCell to cover every cell made since.
     */
    @Override
    public int getRealMaxRows() {
        return realMaxRows;
    }

    @Override
    public int getRealMaxCols() {
        return realMaxCols;
    }

    @Override
    public boolean isIsdatachanged() {
        return isdatachanged;
    }

    @Override
    public void setIsdatachanged(boolean isdatachanged) {
        this.isdatachanged = isdatachanged;
    }

    @Override
    public boolean isStyleCell() {
        return styleCell;
    }

    @Override
    public void setStyleCell(boolean styleCell) {
        this.styleCell = styleCell;
    }

    @Override
    public Map<String, Object> getSheetDefaults() {
        return sheetDefaults;
    }

    @Override
    public void setSheetDefaults(Map<String, Object> sheetDefaults) {
        this.sheetDefaults = sheetDefaults;
    }

    @Override
    public List<List<Cell>> getTable() {
        // Returns the live table; edits made through it do not update realMaxRows or realMaxCols,
        // which only getCell raises.
        return table;
    }

    @Override
    public Cell getCell(int row, int col) {
        // Appends empty rows until index row exists; for row 3 on an empty table, four rows are
        // added.
        while (table.size() <= row) {
            table.add(new ArrayList<>());
        }
        // A negative row or col is not checked and fails here or below with
        // IndexOutOfBoundsException.
        List<Cell> cells = table.get(row);
        // Pads with null so existing cells keep their indexes; col 2 on an empty row gives [null,
        // null, null].
        while (cells.size() <= col) {
            cells.add(null);
        }
        Cell cell = cells.get(col);
        // An existing cell is returned unchanged, so a later setStyleCell call never converts it.
        if (cell == null) {
            cell = styleCell ? new StyleCell() : new Cell();
            cells.set(col, cell);
        }
        // Sizes are counts, hence the +1: getCell(4, 2) makes them at least 5 and 3, and Math.max
        // keeps them from shrinking.
        realMaxRows = Math.max(realMaxRows, row + 1);
        realMaxCols = Math.max(realMaxCols, col + 1);
        return cell;
    }
}
