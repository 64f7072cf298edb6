/** Stand-in for the EPM base library's BizPermContext: what a data permission is collected for (model, business object, kind). */
package kd.epm.epbs.business.permission.data.context;

import java.util.LinkedHashSet;
import java.util.Set;
import kd.epm.epbs.common.enums.DataPermTypeEnum;

public class BizPermContext {
    private final Long modelId;
    private final String bizNum;
    private final DataPermTypeEnum dataPermType;
    private final Set<Long> bizModelIds = new LinkedHashSet<>();

    /** bizNum: number of the business object whose data the permission covers. */
    public BizPermContext(Long modelId, String bizNum, DataPermTypeEnum dataPermType) {
        this.modelId = modelId;
        this.bizNum = bizNum;
        this.dataPermType = dataPermType;
    }

    public Long getModelId() { return modelId; }
    public String getBizNum() { return bizNum; }
    public DataPermTypeEnum getDataPermType() { return dataPermType; }

    /** Business models the permission is limited to (empty: all); the host fills it. */
    public Set<Long> getBizModelIds() { return bizModelIds; }

    /** Cache key of the collected permission. */
    @Override
    public String toString() {
        return bizNum + bizModelIds + "|" + dataPermType;
    }
}
