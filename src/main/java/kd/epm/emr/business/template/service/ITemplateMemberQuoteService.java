package kd.epm.emr.business.template.service;

import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.epm.emr.business.template.quote.TemplateMemberQuote;

/**
 * 模板成员引用-服务
 */
public interface ITemplateMemberQuoteService {

    /**
     * 批量保存
     *
     * @param quoteList 明细数据集合
     */
    void saveTemplateMemberQuote(String entityNumber, List<TemplateMemberQuote> quoteList);
    /**
     * 批量保存
     *
     * @param quoteList 明细数据集合
     */
    void saveTemplateMemberQuote(String entityNumber, Long templateId, List<TemplateMemberQuote> quoteList);

    /**
     * 批量删除
     * @param entityNumber       the quote entity
     * @param templateIds        the templates whose quotes are deleted
     */
    void deleteTemplateMemberQuote(String entityNumber, Collection<Long> templateIds);

    /**
     * 查询明细
     *
     * @param filter 过滤条件
     * @return 明细数据
     */
    DynamicObjectCollection queryTemplateMemberQuote(String entityNumber, QFilter filter);
    /**
     * 根据模板ID查询明细
     *
     * @param entityNumber the quote entity
     * @param templateIds 模板ID
     * @param useTypes    the quote use types matched
     * @return 明细数据
     */
    List<TemplateMemberQuote> queryTemplateMemberQuoteByTempalte(String entityNumber, Collection<Long> templateIds, Collection<String> useTypes);

    /**
     * 根据成员ID查询明细
     *
     * @param entityNumber       the quote entity
     * @param memIds             成员ID 集合
     * @param types              the quote types matched
     * @return 明细数据
     */
    List<TemplateMemberQuote> queryTemplateMemberQuoteByMember(String entityNumber, Collection<Long> memIds, Collection<String> types);

    /**
     * 根据数据集ID查询明细
     *
     * @param entityNumber the quote entity
     * @param bizModelIds 数据集ID 集合
     * @param types       the quote types matched
     * @return 明细数据
     */
    List<TemplateMemberQuote> queryTemplateMemberQuoteByBizModel(String entityNumber, Collection<Long> bizModelIds, Collection<String> types);


    /**
     * 构造模板成员引用明细
     *
     * @param obj
     * @return
     */
    TemplateMemberQuote buildTemplateMemberQuote(DynamicObject obj);

    /**
     *  检查成员是否被引用
     * @param entityNumber the quote entity
     * @param memberId
     * @param type
     * @return
     */
    boolean existMember(String entityNumber, Long memberId, String type);

}
