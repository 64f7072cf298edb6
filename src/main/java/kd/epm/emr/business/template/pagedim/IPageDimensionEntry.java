/*
 * Contract for a page dimension selection: one dimension and its member list, with view id and
 * number from IViewInfo.
 */
package kd.epm.emr.business.template.pagedim;

import java.io.Serializable;
import java.util.List;

import kd.epm.emr.business.template.dimension.IDimension;
import kd.epm.epbs.common.model.IDimensionMember;
import kd.epm.epbs.common.model.IViewInfo;

public interface IPageDimensionEntry extends Serializable, IViewInfo {

    /**
     * 维度成员，单选多选都是多个members
     */
    List<IDimensionMember> getMembers();

    void setMembers(List<IDimensionMember> members);

    /**
     * Both add methods return whether the member list changed.
     */
    boolean addOneMember(IDimensionMember member);

    boolean addMembers(List<IDimensionMember> members);

    /**
     * 维度
     */
    IDimension getDimension();

    void setDimension(IDimension dimension);

}
