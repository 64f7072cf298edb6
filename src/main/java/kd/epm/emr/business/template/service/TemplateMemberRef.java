/*
 * Blocks deletion of dimension members that templates of one type still quote. check keeps the
 * member ids that IDUtils.isNotNull accepts and queries the member quote entity for them. It then
 * loads the number and name of each quoting template and returns one reference per distinct member
 * and template pair as a failure. With no usable ids or no quotes, it returns success.
 */
package kd.epm.emr.business.template.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.epm.emr.business.template.TemplateInfo;
import kd.epm.emr.business.template.quote.TemplateMemberQuote;
import kd.epm.epbs.business.model.memberref.IMemberRef;
import kd.epm.epbs.business.model.memberref.MemberRefResult;
import kd.epm.epbs.business.model.memberref.RefBean;
import kd.epm.epbs.common.enums.model.RefBizTypeEnum;
import kd.epm.epbs.common.util.IDUtils;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 维度删除的抽象类
 */
public abstract class TemplateMemberRef<T extends TemplateInfo> implements IMemberRef,ITemplateMemberRef<T>{


    @Override
    public MemberRefResult check(long modelId, long dimensionId, List<Long> memberIds,boolean isPropValue) {
        // Ids that IDUtils.isNotNull rejects are dropped, so a list holding only such ids succeeds
        // without a query.
        List<Long> memIds = memberIds.stream().filter(e-> IDUtils.isNotNull(e)).collect(Collectors.toList());
        if(CollectionUtils.isNotEmpty(memIds)){
            // 模板模型成员被引用，不允许删除
            T template = getTemplateInfo();
            // Null is passed as the third argument, so quotes are matched on member ids alone.
            List<TemplateMemberQuote> quotes = getMemberQuoteService().queryTemplateMemberQuoteByMember(template.getMemberQuoteEntityNumber(), memIds, null);
            if(CollectionUtils.isNotEmpty(quotes)){
                // 查询引用模板的编码和名称
                Map<Long, Tuple<String, String>> templateMap = getTemplateService().getTemplateNumberName(template.getDataEntityNumber(), quotes.stream().map(e -> e.getTemplateId()).collect(Collectors.toSet()));
                List<RefBean> hasRefList = Lists.newArrayListWithExpectedSize(16);
                // 将有引用关系的放到参数中
                Set<String> uniqueSet = Sets.newHashSetWithExpectedSize(16);
                for(TemplateMemberQuote quote : quotes){
                    // The key joins member id and template id, for example member 10 in template
                    // 20 gives "10_20", so repeated quotes of the same pair add one RefBean.
                    String ukey = String.join("_", IDUtils.toString(quote.getMemberId()), IDUtils.toString(quote.getTemplateId()));
                    Tuple<String, String> tpl = templateMap.get(quote.getTemplateId());
                    // A quote whose template has no number and name in templateMap adds no
                    // RefBean, but the result at the end is still a failure because quotes exist.
                    if(uniqueSet.add(ukey) && null!=tpl){
                        hasRefList.add(new RefBean(quote.getMemberId(), tpl.item1,tpl.item2));
                    }
                }
                return MemberRefResult.fail(hasRefList);
            }
        }
        return MemberRefResult.success();

    }

    @Override
    public RefBizTypeEnum getMemberRefBizType() {
        return RefBizTypeEnum.TEMPLATE;
    }
}
