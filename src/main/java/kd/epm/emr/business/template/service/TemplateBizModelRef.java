/*
 * Blocks deletion of a business model while templates of one type still reference it. check looks
 * up member quotes of the BIZMODEL and FIELD quote types for the business model id. If any exist,
 * it resolves the quoting templates' numbers and names and returns them as a failure; otherwise it
 * returns success.
 */
package kd.epm.emr.business.template.service;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.epm.emr.business.template.TemplateInfo;
import kd.epm.emr.business.template.quote.QuoteTypeEnum;
import kd.epm.emr.business.template.quote.TemplateMemberQuote;
import kd.epm.epbs.business.model.bizmodel.ref.BizModelRefResult;
import kd.epm.epbs.business.model.bizmodel.ref.IBizModelDeleteRef;
import kd.epm.epbs.business.model.memberref.RefBean;
import kd.epm.epbs.common.enums.model.RefBizTypeEnum;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 业务模型删除：校验模板引用
 */
public abstract class TemplateBizModelRef<T extends TemplateInfo> implements IBizModelDeleteRef,ITemplateMemberRef<T> {

    @Override
    public BizModelRefResult check(long id, long modelId) {
        // 业务模型有被模板引用的，直接返回失败给前台
        List<TemplateMemberQuote> quotes = getMemberQuoteService().queryTemplateMemberQuoteByBizModel(getTemplateInfo().getMemberQuoteEntityNumber(), Lists.newArrayList(id), Lists.newArrayList(QuoteTypeEnum.BIZMODEL.getValue(),QuoteTypeEnum.FIELD.getValue()));
        // Any matching quote fails the check, so at least one quote is enough to block the
        // deletion.
        if(CollectionUtils.isNotEmpty(quotes)){
            List<RefBean> refList = Lists.newArrayList();
            // Template ids are collected into a set, so a template that quotes the business model
            // several times is looked up once.
            Map<Long,Tuple<String,String>> templateMap = getTemplateService().getTemplateNumberName(getTemplateInfo().getDataEntityNumber(),quotes.stream().map(e->e.getTemplateId()).collect(Collectors.toSet()));
            // Each RefBean carries the business model id plus the template number (item1) and name
            // (item2), giving one entry per template found.
            templateMap.values().forEach(e->refList.add(new RefBean(id, e.item1,e.item2)));
            return BizModelRefResult.fail(refList);
        }
        // 没有被模板引用
        return BizModelRefResult.success();

    }

    @Override
    public RefBizTypeEnum getRefBizType() {
        return RefBizTypeEnum.TEMPLATE;
    }
}
