package kd.epm.emr.common.template.enums;

/**
 * Where a data area floats, stored as its value ("fow").
 */
public enum FloatTypeEnum {
    NONE(0),
    ROW(1),
    COL(2),
    ROWCOL(3);

    private final int val;

    FloatTypeEnum(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    /**
     * The type stored as the given value, or null for an unknown one.
     */
    public static FloatTypeEnum getEnumByVal(int val) {
        for (FloatTypeEnum e : values()) {
            if (e.val == val) {
                return e;
            }
        }
        return null;
    }
}
