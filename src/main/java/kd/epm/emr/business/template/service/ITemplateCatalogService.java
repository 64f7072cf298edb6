package kd.epm.emr.business.template.service;

import java.util.List;

/**
 * 报表目录服务
 *
 */
public interface ITemplateCatalogService {

    /**
     * 添加目录时创建根目录
     * @param entityNumber
     * @param modelId
     */
    void createCatalogRoot(String entityNumber,Long modelId);

    /**
     * 获取当前目录下面的最大顺序号
     * @param entityNumber
     * @param modelId
     * @param parentId
     * @return
     */
    int getCurrentSequence(String entityNumber,Long modelId,Long parentId);


    /**
     * 删除目录
     * @param entityNumber
     * @param catalogIds
     * @param templateEntityNumber
     */
    void deleteCatalog(String entityNumber,List<Long> catalogIds,String templateEntityNumber);


    /**
     * 交换两个目录的顺序
     * @param entityNumber
     * @param sourceid 原目录id
     * @param destid 目标目录id
     */
    void swapCatalogSeq(String entityNumber,Long sourceid,Long destid);
}
