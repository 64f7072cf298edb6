/** Stand-in for the EPM base library's access to member caches: the members of one dimension of a model. */
package kd.epm.epbs.common.model.cache;

public final class EpbsMemberCacheHelper {
    private EpbsMemberCacheHelper() {
    }

    public static EpbsMemberCache get(Long modelId, Long dimensionId) {
        return new EpbsMemberCache(modelId, dimensionId);
    }
}
