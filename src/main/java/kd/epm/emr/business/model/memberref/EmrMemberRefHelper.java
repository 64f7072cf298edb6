/*
 * Adds the template member-reference check to the inherited list once, when this class is
 * initialized.
 */
package kd.epm.emr.business.model.memberref;

import kd.epm.emr.business.template.service.EmrTemplateMemberRef;
import kd.epm.epbs.business.model.memberref.MemberRefHelper;

public class EmrMemberRefHelper extends MemberRefHelper {

    static {
        memberRefList.add(new EmrTemplateMemberRef());
    }

}
