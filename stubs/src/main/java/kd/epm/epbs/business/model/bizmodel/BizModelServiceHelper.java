/** Stand-in for the EPM base library's BizModelServiceHelper: what a dimension added to a business model shows in a view. */
package kd.epm.epbs.business.model.bizmodel;

import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.epm.epbs.common.model.bean.BaseBean;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCache;

public final class BizModelServiceHelper {
    private BizModelServiceHelper() {
    }

    /**
     * Puts dimension bean -> (member id, view id) for the dimension dimId: the member is the dimension's top
     * member in view viewId. Nothing is put when the dimension is not in the model or the view has no top member.
     * bizModelId is not needed to find them.
     */
    public static void setDimAndMember(EpbsModelCache modelCache, Long bizModelId, Long dimId, Long viewId, Long modelId,
            Map<BaseBean, Tuple<Long, Long>> dimAndMember) {
        DimensionBean dim = modelCache.getDimensionById(dimId);
        if (dim == null) {
            return;
        }
        MemberBean root = EpbsMemberCacheHelper.get(modelId, dimId).getRootMember(viewId);
        if (root != null) {
            dimAndMember.put(dim, Tuple.create(root.getId(), viewId));
        }
    }
}
