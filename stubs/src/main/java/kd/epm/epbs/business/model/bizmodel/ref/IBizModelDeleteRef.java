/** Stand-in for the EPM base library's IBizModelDeleteRef: a part the host asks before deleting a business model. */
package kd.epm.epbs.business.model.bizmodel.ref;

import kd.epm.epbs.common.enums.model.RefBizTypeEnum;

public interface IBizModelDeleteRef {
    BizModelRefResult check(long id, long modelId);

    RefBizTypeEnum getRefBizType();
}
