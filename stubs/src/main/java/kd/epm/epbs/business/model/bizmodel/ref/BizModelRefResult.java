/** Stand-in for the EPM base library's BizModelRefResult: success, or failure with the references found. */
package kd.epm.epbs.business.model.bizmodel.ref;

import java.util.Collections;
import java.util.List;
import kd.epm.epbs.business.model.memberref.RefBean;
import kd.epm.epbs.common.enums.model.RefBizTypeEnum;

public class BizModelRefResult {
    private final boolean success;
    private final List<RefBean> refList;
    private RefBizTypeEnum refBizType;

    private BizModelRefResult(boolean success, List<RefBean> refList) {
        this.success = success;
        this.refList = refList;
    }

    public static BizModelRefResult success() {
        return new BizModelRefResult(true, Collections.emptyList());
    }

    public static BizModelRefResult fail(List<RefBean> refList) {
        return new BizModelRefResult(false, refList);
    }

    public boolean isSuccess() { return success; }
    public List<RefBean> getRefList() { return refList; }
    /** Which business refused (set by the host on a failure). */
    public RefBizTypeEnum getRefBizType() { return refBizType; }
    public void setRefBizType(RefBizTypeEnum refBizType) { this.refBizType = refBizType; }
}
