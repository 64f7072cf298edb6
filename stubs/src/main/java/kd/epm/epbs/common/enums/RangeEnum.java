/** Stand-in for the EPM base library's RangeEnum: the range codes of a chosen member (the module uses ONLY: the member alone). */
package kd.epm.epbs.common.enums;

public enum RangeEnum {
    ONLY(10);

    private final int index;

    RangeEnum(int index) {
        this.index = index;
    }

    /** The code as text, as the quote rows store it. */
    public String getIndStr() {
        return String.valueOf(index);
    }
}
