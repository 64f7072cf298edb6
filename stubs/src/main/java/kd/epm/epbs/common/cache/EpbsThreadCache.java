/** Stand-in for the EPM base library's per-thread lookups; reads the store on each call so that new rows are seen. */
package kd.epm.epbs.common.cache;

import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.bean.ViewBean;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;

public final class EpbsThreadCache {
    private EpbsThreadCache() {
    }

    /**
     * The member of this number of the dimension of this number, in the view of this number (in any view
     * when viewNum is empty); null when the dimension, the view or the member is unknown.
     */
    public static MemberBean findMemberBeanByNum(Long modelId, String dimNum, String viewNum, String memNum) {
        EpbsModelCache cache = EpbsModelCacheHelper.get(modelId);
        DimensionBean dim = cache.getDimension(dimNum);
        if (dim == null) {
            return null;
        }
        Long viewId = null;
        if (viewNum != null && !viewNum.isEmpty()) {
            ViewBean view = cache.getView(dim.getId(), viewNum);
            if (view == null) {
                return null;
            }
            viewId = view.getId();
        }
        return EpbsMemberCacheHelper.get(modelId, dim.getId()).getMember(memNum, viewId);
    }
}
