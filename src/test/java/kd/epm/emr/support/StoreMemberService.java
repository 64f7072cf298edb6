/*
 * Extends TemplateMemberServiceImpl so its lookups resolve against EpbsModelCacheHelper and
 * EpbsMemberCacheHelper for the model id given at construction. Cached beans are turned into
 * DefaultDimension and EmrDefaultDimMember objects, with view number and parent number resolved
 * through the same caches. Property, property value, variable and relation-field answers come from
 * public collections that a test fills before calling the service. Default-dimension methods
 * answer with empty sets or null, so no default page, rank or view takes part.
 */
package kd.epm.emr.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.epm.emr.business.template.dimension.DefaultDimension;
import kd.epm.emr.business.template.dimension.IDimension;
import kd.epm.emr.business.template.service.impl.TemplateMemberServiceImpl;
import kd.epm.emr.common.template.EmrDefaultDimMember;
import kd.epm.epbs.business.model.f7.MemberF7Parameter;
import kd.epm.epbs.common.model.IBaseEntry;
import kd.epm.epbs.common.model.IDimensionMember;
import kd.epm.epbs.common.model.PropertyEntry;
import kd.epm.epbs.common.model.PropertyValueEntry;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.bean.ViewBean;
import kd.epm.epbs.common.model.bean.relation.FieldBean;
import kd.epm.epbs.common.model.bean.relation.RelationModelBean;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.Pair;

/**
 * A caller's member service for tests: answers from the model stored in the platform stand-in through
 * the base library stand-in's model cache. Properties, property values, variables and relation fields, which
 * the host keeps elsewhere, are handed in by the test. Form calls return nothing.
 */
public class StoreMemberService extends TemplateMemberServiceImpl {
    /**
     * Returned whole by getAllPropertys, whatever model id and dimension numbers are asked for.
     */
    public final List<PropertyEntry> properties = new ArrayList<>();
    /** Property values by "property!value", variables by number, relation fields by business model number. */
    public final Map<String, PropertyValueEntry> propertyValues = new HashMap<>();
    /**
     * getVar looks up by dimension key, ignoring model number and model id.
     */
    public final Map<String, IBaseEntry> vars = new HashMap<>();
    /**
     * Read by getRelationModel under the business model's number; an unregistered number gives an
     * empty field list.
     */
    public final Map<String, List<FieldBean>> relationFields = new HashMap<>();

    public StoreMemberService() { }
    /**
     * The model id that cache() and every member-cache lookup use.
     */
    public StoreMemberService(Long modelId) { super(modelId); }

    /** A member property as the host hands it over. */
    public static PropertyEntry property(Long id, String name, String number, String refDimNumber) {
        PropertyEntry p = new PropertyEntry();
        p.setId(id);
        p.setName(name);
        p.setNumber(number);
        p.setRefDimNumber(refDimNumber);
        return p;
    }

    /**
     * Looked up afresh on each call from the model id; this object keeps no copy of the cache.
     */
    private EpbsModelCache cache() { return EpbsModelCacheHelper.get(getModelId()); }

    private IDimension toDimension(DimensionBean d) {
        // A null bean gives a null dimension.
        return d == null ? null : new DefaultDimension(d.getId(), d.getNameString(), d.getNumber(), null, d.getMemberModel());
    }

    private IDimensionMember toMember(MemberBean m) {
        EmrDefaultDimMember member = new EmrDefaultDimMember(m.getId(), m.getNameString(), m.getNumber(), 0);
        member.setLongNumber(m.getLongNumber());
        member.setViewId(m.getViewId());
        ViewBean view = cache().getViewById(m.getViewId());
        // A view id the cache does not know gives a null view number.
        member.setViewNumber(view == null ? null : view.getNumber());
        // Parent id 0 means no parent. Otherwise the parent is read from the member's own
        // dimension, which is how E2 gets parent number "Entity" in the assembly test.
        MemberBean parent = m.getParentId() == 0L ? null : EpbsMemberCacheHelper.get(getModelId(), m.getDimensionId()).getMember(m.getParentId());
        member.setParentNum(parent == null ? null : parent.getNumber());
        return member;
    }

    @Override public Set<String> getDefPageDims() { return Collections.emptySet(); }
    @Override public Set<String> getDefRankDims() { return Collections.emptySet(); }
    @Override public String getDefDimMember(String dimNumber, String viewNumber) { return null; }
    @Override public ViewBean getDefView(String viewNumber, Long bizModelId) { return null; }

    /**
     * Returns dimensions in the business model's own id order. An unknown business model gives an
     * empty list, and an id the cache cannot resolve adds a null entry.
     */
    @Override
    public List<IDimension> getAllDims(Long bizModelId) {
        List<IDimension> dims = new ArrayList<>();
        BizModelBean bizModel = cache().getBizModelById(bizModelId);
        if (bizModel != null) {
            bizModel.getDimensions().forEach(id -> dims.add(toDimension(cache().getDimensionById(id))));
        }
        return dims;
    }

    @Override public IDimension getDimension(String dimNumber) { return toDimension(cache().getDimension(dimNumber)); }
    @Override public IDimensionMember getDimMember(String dimNumber, String number, Long id) { return getDimMember(dimNumber, number, id, null); }

    /** The member by id (else by number) in the dimension; null when it is not in the given view. */
    @Override
    public IDimensionMember getDimMember(String dimNumber, String number, Long id, Long viewId) {
        // An unknown dimension number gives null. IDUtils.isNotNull decides whether id and view
        // count: a usable id is looked up alone, ignoring number and view, otherwise the number is
        // looked up within the view. The final check drops a member found by id whose view differs
        // from the one asked for.
        DimensionBean dim = cache().getDimension(dimNumber);
        if (dim == null) {
            return null;
        }
        Long view = IDUtils.isNotNull(viewId) ? viewId : null;
        MemberBean m = IDUtils.isNotNull(id) ? EpbsMemberCacheHelper.get(getModelId(), dim.getId()).getMember(id)
                : EpbsMemberCacheHelper.get(getModelId(), dim.getId()).getMember(number, view);
        return m == null || (view != null && m.getViewId() != view) ? null : toMember(m);
    }

    @Override public String getPropertyEntity() { return null; }
    @Override public List<PropertyEntry> getAllPropertys(Long modelId, List<String> dimNumbers) { return properties; }
    /**
     * Keyed "dimNumber!memberNumber", for example "Region!North"; the version id is ignored.
     */
    @Override public PropertyValueEntry getPropertyValue(String dimNumber, String memberNumber, Long verId) { return propertyValues.get(dimNumber + "!" + memberNumber); }

    @Override public Map<String, List<PropertyEntry>> getMemberProperties(String cubeNumber, Set<String> dimKeys) { return null; }
    @Override public Map<String, Map<String, String>> getMemberPropValues(String dimKey, Set<Pair<String, String>> keys) { return null; }
    @Override public Map<String, Map<String, String>> getVarMap(Long modelId) { return null; }
    @Override public IBaseEntry getVar(String modelNumber, String dimKey, Long modelId) { return vars.get(dimKey); }

    @Override
    public Long getViewId(String dimNumber, String viewNumber) {
        // Null when either the dimension or its view of that number is unknown.
        DimensionBean dim = cache().getDimension(dimNumber);
        ViewBean view = dim == null ? null : cache().getView(dim.getId(), viewNumber);
        return view == null ? null : view.getId();
    }

    @Override public ViewBean getView(Long viewId) { return cache().getViewById(viewId); }
    @Override public Map<Long, BizModelBean> getBizModelMap() { return cache().getBizModelMap(); }
    @Override public BizModelBean getBizModel(Long bizModelId) { return cache().getBizModelById(bizModelId); }
    @Override public String getBizModelNumber(Long bizModelId) { return getBizModel(bizModelId) == null ? null : getBizModel(bizModelId).getNumber(); }
    @Override public String getCubeNumber(Long bizModelId) { return getBizModel(bizModelId) == null ? null : getBizModel(bizModelId).getCube(); }

    /**
     * The first business model whose number matches, or null when none does.
     */
    @Override public Long getBizModelId(String number) { return getBizModelMap().values().stream().filter(b -> b.getNumber().equals(number)).map(BizModelBean::getId).findFirst().orElse(null); }

    /**
     * Null for an unknown business model. Otherwise the result carries its id, number and name
     * plus the fields registered under its number, as with RM's amount field (801) in the assembly
     * test.
     */
    @Override
    public RelationModelBean getRelationModel(Long bizModelId) {
        BizModelBean b = getBizModel(bizModelId);
        return b == null ? null : new RelationModelBean(b.getId(), b.getNumber(), b.getNameString(),
                relationFields.getOrDefault(b.getNumber(), Collections.emptyList()));
    }

    @Override public RelationModelBean getRelationModel(String bizModelNumber) { return getRelationModel(getBizModelId(bizModelNumber)); }

    @Override public void openMultiF7(IDimension d, MemberF7Parameter p, CloseCallBack c, IFormView v) { }
    @Override public void openSingleF7(IDimension d, MemberF7Parameter p, CloseCallBack c, IFormView v) { }
    @Override public void openSingleF7ForAreaView(IDimension d, MemberF7Parameter p, CloseCallBack c, IFormView v) { }
    @Override public void openSingleF7ForSpread(String k, IDimension d, MemberF7Parameter p, CloseCallBack c, IFormView v) { }
    @Override public Pair<String, List<Map<String, String>>> f7ClosedCallBack(String dimKey, Object returnData) { return null; }
    @Override public String getMultiF7Results(List<Map<String, String>> results) { return null; }
    @Override public MemberF7Parameter getMemberF7Parameter(long rootid) { return null; }
    @Override public MemberF7Parameter getMemberF7Parameter(String dimNumber) { return null; }
    @Override public MemberF7Parameter getMemberF7Parameter(String dimNumber, long rootid) { return null; }
}
