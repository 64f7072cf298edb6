/*
 * Declares the OLAP operations the template module uses. These cover saving a CellSet under a
 * SaveCommandInfo, with checks and scale handling, and querying through a SelectCommandInfo or an
 * SQLBuilder. They also add audit and trace details to a CommandInfo. No default methods are
 * given, so every behaviour and call order comes from the implementation.
 */
package kd.epm.emr.business.template.service;

import java.util.Map;

import kd.bos.olap.common.CellSet;
import kd.bos.olap.dataSources.CommandInfo;
import kd.bos.olap.dataSources.SaveCommandInfo;
import kd.bos.olap.dataSources.SelectCommandInfo;
import kd.epm.epbs.business.olap.IOlapConstant;
import kd.epm.epbs.business.olap.SQLBuilder;
import kd.epm.epbs.business.olap.VerifyResult;
import kd.epm.epbs.business.olap.bean.IOlapResultSet;
import kd.epm.epbs.business.olap.bean.MDResultSet;
import kd.epm.epbs.business.olap.bean.MDResultSetReader;

/**
 * Extending IOlapConstant and IOlapResultSet gives callers those interfaces' members through this
 * one type.
 */
public interface IOlapService extends IOlapConstant, IOlapResultSet {

    /**
     * 保存数据
     */
    VerifyResult saveData(SaveCommandInfo saveCommand,CellSet cellSet, boolean forceCheck, boolean foreAssign);

    /**
     * 处理精度
     */
    void handleOlapScale(SaveCommandInfo saveCommand, CellSet cellSet, boolean isMul);

    /**
     * 数据监控
     */
    void dataMonitor(Object source, CellSet cellSet, boolean forceCheck);

    /**
     * 处理CellSet并校验
     *
     */
    void handleCellSetAndCheck(SaveCommandInfo saveCommand, CellSet cellSet);

    /**
     * 校验数据流控
     */
    VerifyResult verifyDataFlowControl(SaveCommandInfo saveCommand, CellSet cellSet);


    /**
     * 执行数据查询
     * @param selectCommandInfo 查询语句
     */
    Map<String, Object> queryData(SelectCommandInfo selectCommandInfo);

    /**
     * 查询模型数据
     * @param sqlBuilder 封装好的查询参数
     * @param isWriteAdmin 是否是写角色查询
     * @return
     * {@link MDResultSet}
     */
    MDResultSet queryData(SQLBuilder sqlBuilder, boolean isWriteAdmin);


    /**
     * 高效查询模型数据
     * @param sqlBuilder 封装好的查询参数
     * @return
     * {@link MDResultSetReader}
     */
    MDResultSetReader queryDataReader(SQLBuilder sqlBuilder);

    /**
     * commandInfo放入信任code
     * @param commandInfo
     */
    void enhanceOlapCommandWithAudit(CommandInfo commandInfo);

    /**
     * 设置追踪Id
     */
    void setTraceId(CommandInfo commandInfo, boolean warp);

    /**
     * Takes the same CommandInfo type as the audit and trace methods above.
     */
    void checkIsSetSource(CommandInfo commandInfo);


}
