/**
 * Stand-in for the EPM base library's registry of parts run when dimensions are added to a business model:
 * subclasses add their parts to bizModelMuitlEnableRefList in a static block (the host loads them).
 */
package kd.epm.epbs.business.model.bizmodel.muitlref;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BizModelMuitlEnableRefHelper {
    protected static List<IBizModelMuitlEnableRef> bizModelMuitlEnableRefList = new CopyOnWriteArrayList<>();

    /** Host entry point: runs every registered part; the first failure, else success. */
    public static BizModelMuitlRefResult execute(Long modelId, Long bizModelId, BizModelMuitlRefParam param) {
        for (IBizModelMuitlEnableRef part : bizModelMuitlEnableRefList) {
            BizModelMuitlRefResult result = part.execute(modelId, bizModelId, param);
            if (result != null && !result.isSuccess()) {
                return result;
            }
        }
        return BizModelMuitlRefResult.success();
    }
}
