/*
 * Reads and writes OLAP cube data for the cube and model named in a ReportContext. saveData first
 * rounds money values. saveCore then runs the hooks handleCellSetAndCheck, verifyDataFlowControl
 * and enhanceOlapCommandWithAudit, opens a connection, sets the trace id, checks the source and
 * writes the cell set; dataMonitor runs after that. In this class most hooks do nothing, and
 * subclasses override them to add checks, auditing or monitoring. The query methods delegate to
 * OlapServiceHelper, most of them with the context's cube number and model id.
 */
package kd.epm.emr.business.template.service.impl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.audit.Audit;
import kd.bos.audit.Auditable;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.olap.common.CellSet;
import kd.bos.olap.common.MembersKey;
import kd.bos.olap.dataSources.CommandInfo;
import kd.bos.olap.dataSources.FixedDimension;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.OlapDataWriter;
import kd.bos.olap.dataSources.SaveCommandInfo;
import kd.bos.olap.dataSources.SelectCommandInfo;
import kd.bos.trace.TraceConfig;
import kd.bos.trace.TraceSpan;
import kd.bos.trace.Tracer;
import kd.bos.trace.tracer.MemSpanTrace;
import kd.epm.emr.business.template.ReportContext;
import kd.epm.emr.business.template.service.IOlapService;
import kd.epm.epbs.business.olap.FacTabFieldDefEnum;
import kd.epm.epbs.business.olap.OlapServiceHelper;
import kd.epm.epbs.business.olap.SQLBuilder;
import kd.epm.epbs.business.olap.VerifyResult;
import kd.epm.epbs.business.olap.bean.MDResultSet;
import kd.epm.epbs.business.olap.bean.MDResultSetReader;
import kd.epm.epbs.common.util.OlapManagerHelper;

import kotlin.Pair;

/**
 * olap读写的类
 */
public class OlapServiceImpl implements IOlapService {

    // 报表上下文
    private ReportContext context;


    /**
     * The context supplies the cube number and model id used for connections, query routing and
     * the trace route tag.
     */
    public OlapServiceImpl(ReportContext context) {
        this.context = context;
    }

    public ReportContext getContext() {
        return context;
    }

    @Override
    public VerifyResult saveData(SaveCommandInfo info, CellSet cellSets, boolean isNeedMonitorDataStatus, boolean isNeedHandleCurrency) {
        VerifyResult vr = null;
        // Rounding runs outside the try, so an exception here propagates as is rather than as the
        // wrapped save failure.
        handleOlapScale(info, cellSets, isNeedHandleCurrency);
        try {
            vr = saveCore(info, cellSets);
            // dataMonitor runs only after saveCore returns normally. vr is null when the cell set
            // was empty.
            dataMonitor(info, cellSets, isNeedMonitorDataStatus);
            return vr;
        } catch (Exception e) {
            //错误分析用
            Map<String, String> cellDim = new HashMap<>(16);
            // This block only builds a dimension-to-member map for the log. Fixed dimensions are
            // added first, then cell coordinates overwrite them, so each dimension keeps the last
            // value seen. The finally clause logs whatever was collected, even if building the map
            // failed partway.
            try {
                for (FixedDimension fixedDimension : info.getFixedDimensions()) {
                    cellDim.put(fixedDimension.getName(), fixedDimension.getValue());
                }
                List<String> dims = info.getDimensions();
                String fMoney = FacTabFieldDefEnum.FIELD_MONEY.getField();
                for (String measure : info.getMeasures()) {
                    Iterator<Pair<MembersKey, Object>> it = cellSets.getMetricEntries(fMoney);
                    while (it.hasNext()) {
                        Pair<MembersKey, Object> entry = it.next();
                        MembersKey key = entry.getFirst();
                        for (int i = 0; i < dims.size(); i++) {
                            // Position i of the members key is read as the member of dims.get(i),
                            // so the key order must match info.getDimensions().
                            cellDim.put(dims.get(i), key.get(i).toString());
                        }
                    }
                }
            } catch (Exception ex) {
                logger.error(ex);
            } finally {
                logger.info("saveData Error: \n" + cellDim);
            }
            logger.error(e);
            // The exception message is carried into the localized text of the KDBizException.
            throw new KDBizException(String.format(ResManager.loadKDString("olap保存失败，%s", "OlapServiceImpl_0", "epm-emr-business", new Object[0]), e.getMessage()));
        }
    }


    /**
     * 获取cellset对应的olap连接，同时创建writer并保存cellset
     *
     * @param info
     * @param cellSets
     * @return
     */
    private VerifyResult saveCore(SaveCommandInfo info, CellSet cellSets) {
        VerifyResult vr = null;
        // An empty cell set returns null before any hook runs or any connection opens.
        if (cellSets.getCount() <= 0) {
            return vr;
        }
        //子类可以实现处理或对cellSets校验
        handleCellSetAndCheck(info, cellSets);
        //验证数据流控
        vr = verifyDataFlowControl(info, cellSets);
        // This second check is needed because the two hooks above may remove cells. If none
        // remain, the verify result is returned without connecting.
        if (cellSets.getCount() <= 0) {
            return vr;
        }
        OlapDataWriter writer = null;
        //提供给子类增加审计信息
        enhanceOlapCommandWithAudit(info);
        OlapConnection conn = getOlapConnection();
        try {
            // Open is called inside the try, so the finally clause closes the connection even when
            // opening fails.
            conn.Open();
            OlapCommand cmd = new OlapCommand(conn, info);
            setTraceId(info, false);
            writer = cmd.CreateWriter();
            try (MemSpanTrace span = MemSpanTrace.create("olap", "save");
                 TraceSpan ts = Tracer.create("olap", "save");
                 Auditable audit = Audit.audit("olap_cost", new Object[]{"save", info});) {
                // The full command text is tagged only while tracing is active and the olap trace
                // type is enabled. Route and count are always tagged.
                if (Tracer.isTracing() && TraceConfig.isTypeEnable("olap")) {
                    ts.addTag("sql", info.toString());
                }
                ts.addTag("route", getContext().getCubeNum());
                ts.addTag("count", String.valueOf(cellSets.getCount()));
                //检测是否设置source
                checkIsSetSource(info);
                cellSets.Save(writer);
            }
        } finally {
            if (conn != null) {
                conn.close();
            }
            if (writer != null) {
                writer.close();
            }
        }
        return vr;
    }

    /**
     * 处理精度，默认按默认精度处理
     *
     * @param info
     * @param cellSets
     */
    @Override
    public void handleOlapScale(SaveCommandInfo info, CellSet cellSets, boolean isNeedHandleCurrency) {
        handleDefaultOlapScale(info, cellSets);
    }

    /**
     * 监控处理
     *
     * @param info
     * @param cellSets
     */
    @Override
    public void dataMonitor(Object info, CellSet cellSets, boolean isNeedMonitorDataStatus) {
    }

    /**
     * CellSet保存前处理，由子类实现
     *
     * @param info
     * @param cellSets
     */
    @Override
    public void handleCellSetAndCheck(SaveCommandInfo info, CellSet cellSets) {
    }

    /**
     * 数据流控，由业务判断是否需要过滤，如流程状态
     *
     * @param info
     * @param cellSets
     * @return
     */
    @Override
    public VerifyResult verifyDataFlowControl(SaveCommandInfo info, CellSet cellSets) {
        return new VerifyResult();
    }

    /**
     * 实际查询
     *
     * @param queryInfo
     * @return
     */
    @Override
    public Map<String, Object> queryData(SelectCommandInfo queryInfo) {
        return OlapServiceHelper.queryData(queryInfo, getContext().getCubeNum(), getContext().getModelId());
    }

    /**
     * 金额度量的默认精度处理，超过15位小数时四舍五入
     *
     * @param info
     * @param cellSets
     */
    private void handleDefaultOlapScale(SaveCommandInfo info, CellSet cellSets) {
        String fMoney = FacTabFieldDefEnum.FIELD_MONEY.getField();
        // Measures are scanned only to find the money field. Once found, every money entry in the
        // cell set is checked.
        for (String measure : info.getMeasures()) {
            // Measures other than the money field are skipped.
            if (!measure.equals(fMoney)) {
                continue;
            }
            Iterator<Pair<MembersKey, Object>> it = cellSets.getMetricEntries(fMoney);
            while (it.hasNext()) {
                Pair<MembersKey, Object> entry = it.next();
                MembersKey key = entry.getFirst();
                Object value = entry.getSecond();
                if (value instanceof BigDecimal) {
                    BigDecimal bigDecimal = (BigDecimal) value;
                    // Only values with more than 15 decimals change. For example,
                    // 1.1234567890123456789 has scale 19 and becomes 1.123456789012346 under
                    // HALF_UP, while a scale of exactly 15 is left alone.
                    if (bigDecimal.scale() > 15) {
                        value = bigDecimal.setScale(15, RoundingMode.HALF_UP);
                        // The rounded value is written back under the same coordinates, rebuilt
                        // from the entry's key.
                        cellSets.set(getCoordinates(key), fMoney, value);
                    }
                }
            }
        }
    }

    /**
     * Copies each key position into a string array in key order; for example, a three-member key
     * gives three coordinates.
     */
    public String[] getCoordinates(MembersKey key) {
        int count = key.getCount();
        String[] coordinates = new String[count];

        for (int i = 0; i < count; i++) {
            coordinates[i] = key.getKey(i);
        }

        return coordinates;
    }

    @Override
    public MDResultSet queryData(SQLBuilder sql, boolean multiMeasure){
        // Unlike the other query methods, this one passes no cube number or model id from the
        // context.
        return OlapServiceHelper.queryData(sql,multiMeasure);
    }

    @Override
    public MDResultSetReader queryDataReader(SQLBuilder sql) {
        return OlapServiceHelper.queryDataReader(sql, getContext().getCubeNum(), getContext().getModelId());
    }

    /**
     * 提供给子类增加审计信息
     *
     * @param commandInfo
     */
    @Override
    public void enhanceOlapCommandWithAudit(CommandInfo commandInfo) {
    }

    /**
     * 设置traceId
     *
     * @param commandInfo
     * @param setOpInfo
     */
    @Override
    public void setTraceId(CommandInfo commandInfo, boolean setOpInfo) {
    }

    /**
     * 检测是否设置source
     *
     * @param info
     */
    @Override
    public void checkIsSetSource(CommandInfo info) {
    }

    public MDResultSet getMDResultSet(){
        return new MDResultSet();
    }

    public MDResultSetReader getMDResultSetReader(){
        return new MDResultSetReader();
    }

    /**
     * 取olap连接，根据不同的需求子类自己实现
     *
     * @return
     */
    protected OlapConnection getOlapConnection() {
        // By default the connection is routed by the context's cube number and model id.
        // Subclasses can override this to connect elsewhere.
        return OlapManagerHelper.getOlapConnection(getContext().getCubeNum(), getContext().getModelId());
    }
}
