/** Stand-in for the EPM base library's DataPermTypeEnum: kind of a data permission (view or edit). */
package kd.epm.epbs.common.enums;

public enum DataPermTypeEnum {
    VIEW(1), EDIT(2);

    private final int val;

    DataPermTypeEnum(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
