/** Stand-in for the EPM base library's RefBizTypeEnum: which business holds a reference that blocks a delete. */
package kd.epm.epbs.common.enums.model;

public enum RefBizTypeEnum {
    TEMPLATE
}
