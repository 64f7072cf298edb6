/** Stand-in for the EPM base library's MemberRefResult: success, or failure with the references found. */
package kd.epm.epbs.business.model.memberref;

import java.util.Collections;
import java.util.List;
import kd.epm.epbs.common.enums.model.RefBizTypeEnum;

public class MemberRefResult {
    private final boolean success;
    private final List<RefBean> refList;
    private RefBizTypeEnum refBizType;

    private MemberRefResult(boolean success, List<RefBean> refList) {
        this.success = success;
        this.refList = refList;
    }

    public static MemberRefResult success() {
        return new MemberRefResult(true, Collections.emptyList());
    }

    public static MemberRefResult fail(List<RefBean> refList) {
        return new MemberRefResult(false, refList);
    }

    public boolean isSuccess() { return success; }
    public List<RefBean> getRefList() { return refList; }
    /** Which business refused (set by the host on a failure). */
    public RefBizTypeEnum getRefBizType() { return refBizType; }
    public void setRefBizType(RefBizTypeEnum refBizType) { this.refBizType = refBizType; }
}
