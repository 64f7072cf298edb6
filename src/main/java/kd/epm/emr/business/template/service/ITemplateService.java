package kd.epm.emr.business.template.service;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.epm.emr.business.template.ISheetManager;
import kd.epm.emr.business.template.ITemplateModel;
import kd.epm.emr.business.template.TemplateInfo;
import kd.epm.emr.business.template.TemplateSheet;
import kd.epm.emr.business.template.quote.TemplateMemberQuote;
import kd.epm.epbs.common.model.bean.BaseBean;

/**
 * 报表模板相关service
 */
public interface ITemplateService {

    /**
     * 更新模板目录数据
     * @param dataEntityNumber 数据实体
     * @param oldCatalogIds    the catalogs whose templates move
     * @param newCatalogId     目录id
     */
    void updateTemplateCatalog(String dataEntityNumber, Collection<Long> oldCatalogIds, Long newCatalogId);

    /**
     * 保存模板
     * @param template
     * @param quotes
     * @param <T>
     */
    <T extends TemplateInfo> void saveTemplate(T template, List<TemplateMemberQuote> quotes);

    /**
     * 删除报表模板
     * @param templateClass
     * @param ids
     * @param <T>
     */
    <T extends TemplateInfo> void deleteTemplate(Class<T> templateClass, Collection<Long> ids);

    /**
     * 获取简单的模板信息
     * @param templateClass
     * @param id
     * @param <T>
     * @return
     */
    <T extends TemplateInfo> T getSimpleTemplateInfo(Class<T> templateClass, Long id);

    /**
     * 获取模板信息
     *
     * @param templateClass 报表模板类型
     * @param id            报表模板主键id
     * @param queryAll      是否查询全部数据
     * @param <T>           模板类型
     * @return
     */
    <T extends TemplateInfo> T getTemplateInfo(Class<T> templateClass, Long id, boolean queryAll);

    /**
     * 获取简单的模板信息
     * @param templateClass
     * @param qFilters
     * @param orderby
     * @param maxRow
     * @param <T>
     * @return
     */
    <T extends TemplateInfo> List<T> getSimpleTemplateInfo(Class<T> templateClass, QFilter[] qFilters, String orderby, int maxRow);

    /**
     * 获取简单的模板信息
     * @param templateClass
     * @param selectProperties
     * @param qFilters
     * @param orderby
     * @param maxRow
     * @param <T>
     * @return
     */
    <T extends TemplateInfo> List<T> getSimpleTemplateInfo(Class<T> templateClass,String selectProperties ,QFilter[] qFilters, String orderby, int maxRow);
    /**
     * 根据报表类型和id读取模板模型封装
     * @param templateClass
     * @param id
     * @param <T>
     * @return
     */
    <T extends TemplateInfo> ITemplateModel<T> getTemplateModel(Class<T> templateClass, Long id);
    /**
     * 根据报表数据包和id读取模板模型封装
     * @param className
     * @param id
     * @param <T>
     * @return
     */
    <T extends TemplateInfo> ITemplateModel<T> getTemplateModel(String className, Long id);

    /**
     * 根据模板获取模板模型信息
     * @param template
     * @param <T>
     * @return
     */
    <T extends TemplateInfo> ITemplateModel<T> getTemplateModel(T template);
    /**
     * 填充维度成员编码
     * @param templateModel
     * @param <T>
     */
    <T extends TemplateInfo> void fillDimMemberNumber(ITemplateModel<T> templateModel);

    /**
     * 填充维度成员id
     * @param templateModel
     * @param sheetManager
     * @param <T>
     */
    <T extends TemplateInfo> void fillDimMemberId(ITemplateModel<T> templateModel, ISheetManager sheetManager);

    /**
     * 根据模版中的维度关联关系，填充维度成员
     * @param model
     * @param <T>
     */
    <T extends TemplateInfo> void loadViewAndPageDimsByQuote(ITemplateModel<T> model);

    /**
     * 构建成员引用关系数据
     * @param templateModel
     * @param sheetManager
     * @param <T>
     * @return
     */
    <T extends TemplateInfo> List<TemplateMemberQuote> buildMemberQuote(ITemplateModel<T> templateModel, ISheetManager sheetManager);

    /**
     * Maps each template id to a tuple of its number (item1) and name (item2), read from the given
     * data entity. Ids with no template row have no entry, and callers here skip or leave them
     * out.
     */
    Map<Long, Tuple<String, String>> getTemplateNumberName(String dataEntityNumber, Collection<Long> templateIds);

    /**
     * Reads the template rows of the given data entity for these ids, loading only the listed
     * properties.
     */
    DynamicObjectCollection queryTemplateDyns(String dataEntityNumber,Collection<Long> templateIds,List<String> selectProperties);

    /**
     * Groups the template sheets of the given data entity by template id.
     */
    Map<Long, List<TemplateSheet>> getTemplateSheet(String dataEntityNumber, Collection<Long> templateIds,List<String> selectProperties);

    /**
     * Updates the view dimension members of the templates under the model and business model.
     * dimAndMember holds one entry per dimension, built by BizModelServiceHelper.setDimAndMember.
     */
    void updateViewpoint(String dataEntityNumber, String quoteEntityNumber, Long modelId, Long bizModelId, Map<BaseBean, Tuple<Long, Long>> dimAndMember);

    /**
     * Returns the ids of the model's templates whose business domain is one of businessFieldIds.
     */
    List<Long> getTemplateIdsByBusinessDomain(String dataEntityNumber,Long modelId, Collection<Long> businessFieldIds);

    /**
     * 校验模板引用关系
     * @param quotes
     * @return
     */
    List<String> validateMemberQuote(List<TemplateMemberQuote> quotes);
}
