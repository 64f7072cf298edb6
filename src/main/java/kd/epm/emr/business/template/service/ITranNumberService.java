/*
 * Contract for turning a dimension member, a member number with a header object, or a dimension
 * and member number pair into a translated number; the default overload returns the member's own
 * number.
 */
package kd.epm.emr.business.template.service;

import kd.epm.emr.business.template.headerarea.IHeaderObject;
import kd.epm.emr.common.spread.model.IDimMember;
import kd.epm.epbs.common.model.IDimensionMember;

public interface ITranNumberService {
    String getTranNumber(IDimMember dimMember);
    String getTranNumber(String dimMemberNumber, IHeaderObject headerObject);
    default String getTranNumber(String dimType,IDimensionMember dimensionMember) {
        return dimensionMember.getNumber();
    }
    String getTranNumber(String dimNumber,String memberNumber);
}
