/*
 * Base for updating a template type's stored viewpoints when view dimensions are added to a
 * business model. The business model framework calls execute, which turns each dimension and view
 * id pair into dimension-to-member entries and passes them to the template service. The template
 * type comes from getTemplateInfo.
 */
package kd.epm.emr.business.template.service;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.epm.emr.business.template.TemplateInfo;
import kd.epm.epbs.business.model.bizmodel.BizModelServiceHelper;
import kd.epm.epbs.business.model.bizmodel.muitlref.BizModelMuitlRefParam;
import kd.epm.epbs.business.model.bizmodel.muitlref.BizModelMuitlRefResult;
import kd.epm.epbs.business.model.bizmodel.muitlref.IBizModelMuitlEnableRef;
import kd.epm.epbs.common.model.bean.BaseBean;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;

/**
 * 维度新增：视图维新增用的抽象类
 */
public abstract class TemplateAddViewDimOp<T extends TemplateInfo>  implements IBizModelMuitlEnableRef,ITemplateMemberRef<T>{

    @Override
    public BizModelMuitlRefResult execute(Long modelId, Long bizModelId, BizModelMuitlRefParam bizModelParam) {
        // A null parameter or an empty map skips the update entirely, and the method still reports
        // success.
        Map<Long, Long> dimIdAndViewIdMap = null != bizModelParam ? bizModelParam.getDimIdAndViewIdMap() : null;
        if(null!=dimIdAndViewIdMap&&dimIdAndViewIdMap.size()>0){
            EpbsModelCache modelCache = EpbsModelCacheHelper.get(modelId);
            // BizModelServiceHelper.setDimAndMember fills this shared map in place, one call per
            // dimension and view pair, using the model cache loaded for modelId.
            Map<BaseBean, Tuple<Long, Long>> dimAndMember = new HashMap<>(dimIdAndViewIdMap.size());
            dimIdAndViewIdMap.forEach((dimId,viewId)-> BizModelServiceHelper.setDimAndMember(modelCache,bizModelId,dimId,viewId,modelId,dimAndMember));
            // 更新模板的视图视角
            T template = getTemplateInfo();
            // The template's data entity number and member quote entity number tell the service
            // which tables to update.
            getTemplateService().updateViewpoint(template.getDataEntityNumber(), template.getMemberQuoteEntityNumber(), modelId, bizModelId, dimAndMember);
        }
        return BizModelMuitlRefResult.success();
    }
}
