/** Stand-in for the EPM base library's StatusEnum: enabled / disabled codes of a record. */
package kd.epm.epbs.common.enums.status;

public enum StatusEnum {
    ENABLE("1"), DISABLE("0");

    private final String code;

    StatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
