package kd.epm.emr.common.template.enums;

/**
 * What a float's sort orders by: a dimension, a property, or a data column (row) of the area.
 * Stored as its value ("srtt").
 */
public enum SortTypeEnum {
    DIMENSION(1),
    PROPERTY(2),
    DATA(3);

    private final int val;

    SortTypeEnum(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    /**
     * The type stored as the given value, or null for an unknown one.
     */
    public static SortTypeEnum getEnumByVal(int val) {
        for (SortTypeEnum e : values()) {
            if (e.val == val) {
                return e;
            }
        }
        return null;
    }
}
