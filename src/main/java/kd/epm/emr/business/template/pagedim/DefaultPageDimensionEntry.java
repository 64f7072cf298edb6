/*
 * Holds a page dimension selection: the dimension, its chosen members as a list (a single choice
 * is still a one-element list), and the view id and number. The member list starts empty, so
 * members can be added without calling setMembers first.
 */
package kd.epm.emr.business.template.pagedim;

import java.util.ArrayList;
import java.util.List;

import kd.epm.emr.business.template.dimension.IDimension;
import kd.epm.epbs.common.model.IDimensionMember;

public class DefaultPageDimensionEntry implements IPageDimensionEntry {

    /**
     * 维度成员，单选多选都是多个members
     */
    private List<IDimensionMember> members = new ArrayList<>();

    /**
     * 维度
     */
    private IDimension dimension;

    /**
     * 视图id字段
     */
    private Long viewId;
    /**
     * 视图编码字段
     */
    private String viewNumber;

    @Override
    public List<IDimensionMember> getMembers() {
        return members;
    }

    @Override
    public void setMembers(List<IDimensionMember> members) {
        // Keeps the given list itself, so later adds change the caller's list; after
        // setMembers(null), both add methods throw NullPointerException.
        this.members = members;
    }

    @Override
    public boolean addOneMember(IDimensionMember member) {

        return this.members.add(member);
    }

    @Override
    public boolean addMembers(List<IDimensionMember> members) {
        // Returns the addAll result, which is false when the argument is empty.
        return this.members.addAll(members);
    }

    @Override
    public IDimension getDimension() {
        return dimension;
    }

    @Override
    public void setDimension(IDimension dimension) {
        this.dimension = dimension;
    }

    @Override
    public Long getViewId() {
        return viewId;
    }

    @Override
    public void setViewId(Long viewId) {
        this.viewId = viewId;
    }

    @Override
    public String getViewNumber() {
        return viewNumber;
    }

    @Override
    public void setViewNumber(String viewNumber) {
        this.viewNumber = viewNumber;
    }
}
