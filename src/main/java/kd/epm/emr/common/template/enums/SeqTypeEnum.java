package kd.epm.emr.common.template.enums;

/**
 * How a sequence area is numbered: a fixed value, counted anew, or quoted from another sequence.
 * Stored as its number ("st").
 */
public enum SeqTypeEnum {
    FIX("1"),
    RECOUNT("2"),
    QUOTE("3");

    private final String number;

    SeqTypeEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    /**
     * The type stored as the given number, or null for an unknown one.
     */
    public static SeqTypeEnum getSeqTypeEnum(String number) {
        for (SeqTypeEnum e : values()) {
            if (e.number.equals(number)) {
                return e;
            }
        }
        return null;
    }
}
