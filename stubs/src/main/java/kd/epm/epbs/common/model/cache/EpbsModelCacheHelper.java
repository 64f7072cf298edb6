/** Stand-in for the EPM base library's access to the model cache: the cache of a model (reads the store on each call). */
package kd.epm.epbs.common.model.cache;

public final class EpbsModelCacheHelper {
    private EpbsModelCacheHelper() {
    }

    public static EpbsModelCache get(Long modelId) {
        return new EpbsModelCache(modelId);
    }
}
