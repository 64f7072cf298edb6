package kd.epm.emr.common.template.enums;

/**
 * The type of a template sheet, stored as its value ("sheettype"); a fixed sheet is 1, the
 * default template type.
 */
public enum TemplateTypeEnum {
    FIX(1);

    private final int value;

    TemplateTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The type stored as the given value, or null for an unknown one.
     */
    public static TemplateTypeEnum valueOf(int value) {
        for (TemplateTypeEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return null;
    }
}
