/** Stand-in for the EPM base library's DimTypeEnum: kind of a dimension, stored by name as "dimtype" of epm_dimension. */
package kd.epm.epbs.common.enums.model;

public enum DimTypeEnum {
    Entity, Account, Year, Period, Currency, Scenario, Version, DataType, Metric, Custom;

    /** The constant of this name (case ignored), null when none. */
    public static DimTypeEnum getByName(String name) {
        for (DimTypeEnum e : values()) {
            if (e.name().equalsIgnoreCase(name)) {
                return e;
            }
        }
        return null;
    }
}
