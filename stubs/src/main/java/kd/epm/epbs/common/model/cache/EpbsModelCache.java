/**
 * Stand-in for the EPM base library's model cache of one model: business models, dimensions and views,
 * read from the host entities in the platform stand-in on every call (so rows saved meanwhile are seen).
 */
package kd.epm.epbs.common.model.cache;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.enums.model.BizModelTypeEnum;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.ViewBean;

public class EpbsModelCache {
    private final Long modelId;

    public EpbsModelCache(Long modelId) {
        this.modelId = modelId;
    }

    public Long getModelId() {
        return modelId;
    }

    private QFilter ofModel() {
        return new QFilter("model", "=", modelId);
    }

    /** The model's business models by id. */
    public Map<Long, BizModelBean> getBizModelMap() {
        return bizModels(ofModel());
    }

    public BizModelBean getBizModelById(Long bizModelId) {
        return bizModels(ofModel().and(new QFilter("id", "=", bizModelId))).get(bizModelId);
    }

    private Map<Long, BizModelBean> bizModels(QFilter filter) {
        Map<Long, Set<Long>> dims = new LinkedHashMap<>();
        for (DynamicObject row : QueryServiceHelper.query("epm_bizmodel", "id,dimensionentry.dimension", filter.toArray())) {
            Set<Long> set = dims.computeIfAbsent(row.getLong("id"), k -> new HashSet<>());
            if (row.getLong("dimensionentry.dimension") != 0L) {
                set.add(row.getLong("dimensionentry.dimension"));
            }
        }
        Map<Long, BizModelBean> map = new LinkedHashMap<>();
        for (DynamicObject row : QueryServiceHelper.query("epm_bizmodel", "id,number,name,modeltype,cube", filter.toArray())) {
            long id = row.getLong("id");
            map.put(id, new BizModelBean(id, row.getString("number"), row.getString("name"),
                    BizModelTypeEnum.getByCode(row.getString("modeltype")), row.getString("cube"),
                    dims.getOrDefault(id, new HashSet<>())));
        }
        return map;
    }

    /** The dimension of this number in the model, or null. */
    public DimensionBean getDimension(String dimNumber) {
        return dimension(ofModel().and(new QFilter("number", "=", dimNumber)));
    }

    public DimensionBean getDimensionById(Long dimensionId) {
        return dimension(ofModel().and(new QFilter("id", "=", dimensionId)));
    }

    private DimensionBean dimension(QFilter filter) {
        DynamicObject row = QueryServiceHelper.queryOne("epm_dimension", "id,number,name,membermodel,dimtype", filter.toArray());
        return row == null ? null : new DimensionBean(row.getLong("id"), row.getString("number"), row.getString("name"),
                row.getString("membermodel"), DimTypeEnum.getByName(row.getString("dimtype")));
    }

    /** The kind of the dimension of this number, null when the dimension is unknown or has none. */
    public DimTypeEnum getDimTypeEnumByDimNumber(String dimNumber) {
        DimensionBean dim = getDimension(dimNumber);
        return dim == null ? null : dim.getDimType();
    }

    /** The view of this id (in this model), or null. */
    public ViewBean getViewById(Long viewId) {
        return view(ofModel().and(new QFilter("id", "=", viewId)));
    }

    /** The view of this number of a dimension, or null. */
    public ViewBean getView(Long dimensionId, String viewNumber) {
        return view(ofModel().and(new QFilter("dimension", "=", dimensionId)).and(new QFilter("number", "=", viewNumber)));
    }

    private ViewBean view(QFilter filter) {
        DynamicObject row = QueryServiceHelper.queryOne("epm_dimensionview", "id,number,name,dimension", filter.toArray());
        return row == null ? null : new ViewBean(row.getLong("id"), row.getString("number"), row.getString("name"), row.getLong("dimension"));
    }
}
