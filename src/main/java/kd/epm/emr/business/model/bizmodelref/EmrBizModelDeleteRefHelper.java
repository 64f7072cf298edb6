/*
 * Adds a delete-reference rule to the inherited list once, when this class is initialized.
 */
package kd.epm.emr.business.model.bizmodelref;

import kd.epm.emr.business.template.service.EmrBizModelDeleteRef;
import kd.epm.epbs.business.model.bizmodel.ref.BizModelDeleteRefHelper;

public class EmrBizModelDeleteRefHelper extends BizModelDeleteRefHelper {

    static{
        dimDeleteruleList.add(new EmrBizModelDeleteRef());
    }

}
