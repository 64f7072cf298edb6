package kd.epm.emr.common.spread.sheet;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A spreadsheet page: its name, layout markers and the table of cells (rows and columns 0-based).
 */
public interface ISheet extends Serializable {

    String getSheetName();

    void setSheetName(String sheetName);

    int getValueAreaRowStart();

    void setValueAreaRowStart(int valueAreaRowStart);

    int getValueAreaColStart();

    void setValueAreaColStart(int valueAreaColStart);

    int getDimRowStart();

    void setDimRowStart(int dimRowStart);

    int getDimColStart();

    void setDimColStart(int dimColStart);

    int getRealMaxRows();

    int getRealMaxCols();

    boolean isIsdatachanged();

    void setIsdatachanged(boolean isdatachanged);

    boolean isStyleCell();

    void setStyleCell(boolean styleCell);

    Map<String, Object> getSheetDefaults();

    void setSheetDefaults(Map<String, Object> sheetDefaults);

    /**
     * Rows of cells; a row may be shorter than others and may hold null for a cell never touched.
     */
    List<List<Cell>> getTable();

    /**
     * The cell at (row, col), created (and the table grown) when it does not exist yet.
     */
    Cell getCell(int row, int col);
}
