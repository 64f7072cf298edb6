/** Stand-in for the EPM base library's IMemberRef: a part the host asks before deleting members. */
package kd.epm.epbs.business.model.memberref;

import java.util.List;
import kd.epm.epbs.common.enums.model.RefBizTypeEnum;

public interface IMemberRef {
    MemberRefResult check(long modelId, long dimensionId, List<Long> memberIds, boolean isPropValue);

    RefBizTypeEnum getMemberRefBizType();
}
