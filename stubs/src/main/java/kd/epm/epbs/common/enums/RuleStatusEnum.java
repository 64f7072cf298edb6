/** Stand-in for the EPM base library's RuleStatusEnum: status of a rule, and (nested) of a rule logic. */
package kd.epm.epbs.common.enums;

public enum RuleStatusEnum {
    ENABLE("1"), DISABLE("0");

    private final String status;

    RuleStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /** Status of one rule logic (segment): saved, submitted, or disabled. */
    public enum RuleLogicStatusEnum {
        Saved("0"), Submited("1"), DisEnabled("2");

        private final String value;

        RuleLogicStatusEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** The constant with this value, null when none. */
        public static RuleLogicStatusEnum getEnumFromValue(String value) {
            for (RuleLogicStatusEnum e : values()) {
                if (e.value.equals(value)) {
                    return e;
                }
            }
            return null;
        }
    }
}
