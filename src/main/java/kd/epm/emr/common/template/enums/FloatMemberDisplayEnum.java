package kd.epm.emr.common.template.enums;

/**
 * How float members are shown, stored as its number ("memdp"); a float info shows names by
 * default.
 */
public enum FloatMemberDisplayEnum {
    NAME("name");

    private final String number;

    FloatMemberDisplayEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
