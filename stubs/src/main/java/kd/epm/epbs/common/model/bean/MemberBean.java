/** Stand-in for the EPM base library's MemberBean: a member (epm_member) of a dimension, in one view. */
package kd.epm.epbs.common.model.bean;

public class MemberBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private final long dimensionId;
    private final long viewId;
    private final long parentId;
    private final String longNumber;

    public MemberBean(Long id, String number, String name, long dimensionId, long viewId, long parentId, String longNumber) {
        super(id, number, name);
        this.dimensionId = dimensionId;
        this.viewId = viewId;
        this.parentId = parentId;
        this.longNumber = longNumber;
    }

    public long getDimensionId() { return dimensionId; }
    /** The view the member belongs to. */
    public long getViewId() { return viewId; }
    /** 0 for a top member. */
    public long getParentId() { return parentId; }
    /** Numbers from the top down to this member, separated by "!". */
    public String getLongNumber() { return longNumber; }
}
