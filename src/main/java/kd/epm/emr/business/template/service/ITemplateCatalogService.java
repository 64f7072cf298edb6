package kd.epm.emr.business.template.service;

import java.util.List;

/**
 * 报表目录服务
 *
 */
public interface ITemplateCatalogService {

    /**
     * 添加目录时创建根目录
     * @param number
     * @param userId
     */
    void createCatalogRoot(String number,Long userId);

    /**
     * 获取当前目录下面的最大顺序号
     * @param number
     * @param catalogId
     * @param userId
     * @return
     */
    int getCurrentSequence(String number,Long catalogId,Long userId);


    /**
     * 删除目录
     * @param number
     * @param catalogId
     * @param parentPath
     */
    void deleteCatalog(String number,List<Long> catalogId,String parentPath);


    /**
     * 交换两个目录的顺序
     * @param number 编码
     * @param sourceid 原目录id
     * @param destid 目标目录id
     */
    void swapCatalogSeq(String number,Long sourceid,Long destid);
}
