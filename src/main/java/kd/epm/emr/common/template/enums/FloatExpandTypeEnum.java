package kd.epm.emr.common.template.enums;

/**
 * Which members a float expands to, stored as its number ("exptp"); by default only members
 * with data.
 */
public enum FloatExpandTypeEnum {
    ONLYWITHDATA("onlywithdata");

    private final String number;

    FloatExpandTypeEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
