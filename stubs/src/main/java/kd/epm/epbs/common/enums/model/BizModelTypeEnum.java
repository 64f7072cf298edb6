/** Stand-in for the EPM base library's BizModelTypeEnum: kind of a business model, stored as "modeltype" of epm_bizmodel. */
package kd.epm.epbs.common.enums.model;

public enum BizModelTypeEnum {
    /** multi-dimensional (over a cube) */
    MUITL("1"),
    /** relational (over a table) */
    RELATION("2");

    private final String code;

    BizModelTypeEnum(String code) {
        this.code = code;
    }

    public static BizModelTypeEnum getByCode(String code) {
        for (BizModelTypeEnum e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
