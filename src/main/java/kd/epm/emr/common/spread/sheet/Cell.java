package kd.epm.emr.common.spread.sheet;

import java.io.Serializable;

import kd.epm.emr.common.spread.common.variant.Variant;
import kd.epm.emr.common.spread.model.CellData;
import kd.epm.emr.common.spread.model.UserObject;

/**
 * One cell of a sheet: its data, formula, user objects and the float and changed flags.
 */
public class Cell implements Serializable {
    private static final long serialVersionUID = 1L;

    private CellData cellData;
    private String formula;
    private UserObject userObject;
    private boolean floatCell;
    private boolean changeVal;

    /**
     * The raw value of the cell's variant, null when the cell holds none.
     */
    public Object getValue() {
        Variant variant = getVariant();
        return variant == null ? null : variant.getValue();
    }

    public Variant getVariant() {
        return cellData == null ? null : cellData.getData();
    }

    public void setCellData(CellData cellData) {
        this.cellData = cellData;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public UserObject getUserObject() {
        return userObject;
    }

    public Object getUserObject(String key) {
        return userObject == null ? null : userObject.get(key);
    }

    public void setUserObject(UserObject userObject) {
        this.userObject = userObject;
    }

    /**
     * Creates the user object map on the first put.
     */
    public void setUserObject(String key, Object value) {
        if (userObject == null) {
            userObject = new UserObject();
        }
        userObject.put(key, value);
    }

    public boolean isFloatCell() {
        return floatCell;
    }

    public void setFloatCell(boolean floatCell) {
        this.floatCell = floatCell;
    }

    public boolean isChangeVal() {
        return changeVal;
    }

    public void setChangeVal(boolean changeVal) {
        this.changeVal = changeVal;
    }
}
