/*
 * Holds one cell of a BatchMembEntity row. It keeps the chosen members of a dimension, a default
 * parent, float and quick-add-new flags, and a view id and number.
 */
package kd.epm.emr.business.template.dimension;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.epm.epbs.common.model.IDimensionMember;

public class RowColDimMember implements Serializable {
    /**
     * Both flags default to false until their setters are called.
     */
    private boolean isFloat;
    private boolean quickAddNew;
    private IDimensionMember defaultParent;
    private List<IDimensionMember> members;
    private Long viewId;
    private String viewNumber;

    public boolean isFloat() {
        return isFloat;
    }

    public void setFloat(boolean aFloat) {
        isFloat = aFloat;
    }

    public boolean isQuickAddNew() {
        return quickAddNew;
    }

    public void setQuickAddNew(boolean quickAddNew) {
        this.quickAddNew = quickAddNew;
    }

    /**
     * Created lazily, so this never returns null, even after setMembers(null). The stored list is
     * returned, so adding to it changes this cell.
     */
    public List<IDimensionMember> getMembers() {
        if(members == null) {
            members = new ArrayList<>();
        }
        return members;
    }

    public void setMembers(List<IDimensionMember> members) {
        this.members = members;
    }

    public IDimensionMember getDefaultParent() {
        return defaultParent;
    }

    public void setDefaultParent(IDimensionMember defaultParent) {
        this.defaultParent = defaultParent;
    }

    public Long getViewId() {
        return viewId;
    }

    public void setViewId(Long viewId) {
        this.viewId = viewId;
    }

    public String getViewNumber() {
        return viewNumber;
    }

    public void setViewNumber(String viewNumber) {
        this.viewNumber = viewNumber;
    }
}
