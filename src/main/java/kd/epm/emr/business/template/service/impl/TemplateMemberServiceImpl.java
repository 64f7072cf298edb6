/*
 * Abstract base for member services that keeps a model id. newInstance loads a subclass by class
 * name through reflection, builds it with its no-argument constructor and then sets the model id.
 * The relation model lookups return null by default, and getDimMemberMessageMap packs a member's
 * fields into a string map.
 */
package kd.epm.emr.business.template.service.impl;

import java.util.HashMap;
import java.util.Map;

import kd.bos.util.StringUtils;
import kd.epm.emr.business.template.service.ITemplateMemberService;
import kd.epm.epbs.common.model.bean.relation.RelationModelBean;
import kd.epm.epbs.common.util.IDUtils;

public  abstract class TemplateMemberServiceImpl  implements ITemplateMemberService{
    private Long modelId;

    /**
     * The named class must have a public no-argument constructor and implement
     * ITemplateMemberService; any failure, such as an unknown, abstract or non-matching class, is
     * rethrown wrapped in a RuntimeException.
     */
    public static ITemplateMemberService newInstance(String className, Long  modelId){
        ITemplateMemberService service = null;
        try{
            @SuppressWarnings("unchecked")
            Class<ITemplateMemberService> clazz = (Class<ITemplateMemberService>) Class.forName(className);
            service = clazz.newInstance();
            service.setModelId(IDUtils.toLong(modelId));
            return service;
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Needed by newInstance, which sets the model id only after construction.
     */
    public TemplateMemberServiceImpl() {
    }

    public TemplateMemberServiceImpl(Long modelId) {
        this.modelId = modelId;
    }

    @Override
    public Long getModelId() {
        return modelId;
    }

    @Override
    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    @Override
    public RelationModelBean getRelationModel(final Long bizModelId) {
        // Returns null by default; callers must handle null unless a subclass overrides this.
        return null;
    }

    @Override
    public RelationModelBean getRelationModel(final String bizNum) {
        return null;
    }


    /**
     * 获取成员通用数据
     */
    public Map<String, String> getDimMemberMessageMap(Long memberId, String memberNumber, String memberName, int scope, String type, Long viewId, String parentNum) {
        // id and view go through IDUtils.toString and scope becomes a decimal string, e.g. scope 2
        // gives "2"; the type key is left out when type is empty.
        Map<String, String> map = new HashMap<String, String>(8);
        map.put("id", IDUtils.toString(memberId));
        map.put("number", memberNumber);
        map.put("name", memberName);
        map.put("scope", String.valueOf(scope));
        if (StringUtils.isNotEmpty(type)) {
            map.put("type", type);
        }
        map.put("view", IDUtils.toString(viewId));
        map.put("parentnum", parentNum);
        return map;
    }

}
