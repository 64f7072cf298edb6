/**
 * Stand-in for the EPM base library's registry of business-model delete checks: subclasses add their parts to
 * dimDeleteruleList in a static block (the host loads them), and the host's check runs them all.
 */
package kd.epm.epbs.business.model.bizmodel.ref;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BizModelDeleteRefHelper {
    protected static List<IBizModelDeleteRef> dimDeleteruleList = new CopyOnWriteArrayList<>();

    /** Host entry point: runs every registered part for business model id; the first failure, else success. */
    public static BizModelRefResult check(long id, long modelId) {
        for (IBizModelDeleteRef part : dimDeleteruleList) {
            BizModelRefResult result = part.check(id, modelId);
            if (result != null && !result.isSuccess()) {
                result.setRefBizType(part.getRefBizType());
                return result;
            }
        }
        return BizModelRefResult.success();
    }
}
