/** Stand-in for the EPM base library's RuleExecuteTypeEnum: when a rule runs for a template (the module uses SAVE). */
package kd.epm.epbs.common.enums;

public enum RuleExecuteTypeEnum {
    SAVE("1");

    private final String value;

    RuleExecuteTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
