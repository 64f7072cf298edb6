/**
 * Stand-in for the EPM base library's member-reference registry: subclasses add their parts to memberRefList in
 * a static block (so the host loads them, e.g. Class.forName), and the host's check runs them all before a delete.
 */
package kd.epm.epbs.business.model.memberref;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MemberRefHelper {
    protected static List<IMemberRef> memberRefList = new CopyOnWriteArrayList<>();

    /** Host entry point: runs every registered part; the first failure (tagged with its business), else success. */
    public static MemberRefResult check(long modelId, long dimensionId, List<Long> memberIds, boolean isPropValue) {
        for (IMemberRef part : memberRefList) {
            MemberRefResult result = part.check(modelId, dimensionId, memberIds, isPropValue);
            if (result != null && !result.isSuccess()) {
                result.setRefBizType(part.getMemberRefBizType());
                return result;
            }
        }
        return MemberRefResult.success();
    }
}
