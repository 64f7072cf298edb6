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
    void saveTemplateMemberQuote(String modelNumber, List<TemplateMemberQuote> quoteList);
    /**
     * 批量保存
     *
     * @param quoteList 明细数据集合
     */
    void saveTemplateMemberQuote(String modelNumber, Long modelId, List<TemplateMemberQuote> quoteList);

    /**
     * 批量删除
     * @param modelNumber        模型编码
     * @param pidIds 成员id集合
     */
    void deleteTemplateMemberQuote(String modelNumber, Collection<Long> pidIds);

    /**
     * 查询明细
     *
     * @param filter 过滤条件
     * @return 明细数据
     */
    DynamicObjectCollection queryTemplateMemberQuote(String modelNumber, QFilter filter);
    /**
     * 根据模板ID查询明细
     *
     * @param modelNumber 模型编码
     * @param modelIds 模板ID
     * @return 明细数据
     */
    List<TemplateMemberQuote> queryTemplateMemberQuoteByTempalte(String modelNumber, Collection<Long> modelIds, Collection<String> dimensionNumbers);

    /**
     * 根据成员ID查询明细
     *
     * @param modelNumber        模型编码
     * @param memIds             成员ID 集合
     * @param dimensionNumbers   匹配的编码集合
     * @return 明细数据
     */
    List<TemplateMemberQuote> queryTemplateMemberQuoteByMember(String modelNumber, Collection<Long> memIds, Collection<String> dimensionNumbers);

    /**
     * 根据数据集ID查询明细
     *
     * @param modelNumber 模型编码
     * @param bizModelIds 数据集ID 集合
     * @param dimensionNumbers   匹配的编码集合
     * @return 明细数据
     */
    List<TemplateMemberQuote> queryTemplateMemberQuoteByBizModel(String modelNumber, Collection<Long> bizModelIds, Collection<String> dimensionNumbers);


    /**
     * 构造模板成员引用明细
     *
     * @param obj
     * @return
     */
    TemplateMemberQuote buildTemplateMemberQuote(DynamicObject obj);

    /**
     *  检查成员是否被引用
     * @param modelNumber  模型编码
     * @param modelId
     * @param dimensionNumber
     * @return
     */
    boolean existMember(String modelNumber, Long modelId, String dimensionNumber);

}
