/*
 * Registers an extra enable-reference operation with the inherited list once, when this class is
 * first initialized.
 */
package kd.epm.emr.business.model.bizmodelenable;

import kd.epm.emr.business.template.service.EmrTemplateAddViewDimOp;
import kd.epm.epbs.business.model.bizmodel.muitlref.BizModelMuitlEnableRefHelper;

public class EmrBizModelMuitlEnableRefHelper extends BizModelMuitlEnableRefHelper {

    static {
        bizModelMuitlEnableRefList.add(new EmrTemplateAddViewDimOp());
    }
}
