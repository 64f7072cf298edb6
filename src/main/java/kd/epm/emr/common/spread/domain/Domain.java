package kd.epm.emr.common.spread.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.epm.emr.common.spread.model.IDimMember;
import kd.epm.emr.common.spread.model.IDimension;

/**
 * A set of dimensions, each with its chosen members (the viewpoint or the page of a report).
 */
public class Domain implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<IDimension> dimensions = new ArrayList<>();

    public List<IDimension> getDimensions() {
        return dimensions;
    }

    /**
     * Adds the member to the domain's dimension of the same number, adding the member's own
     * dimension first when the domain has none of that number.
     */
    public void addMember(IDimMember member) {
        IDimension dimension = null;
        for (IDimension d : dimensions) {
            if (d.getNumber() != null && d.getNumber().equals(member.getDimension().getNumber())) {
                dimension = d;
                break;
            }
        }
        if (dimension == null) {
            dimension = member.getDimension();
            dimensions.add(dimension);
        }
        dimension.getMembers().add(member);
    }

    /**
     * The members of every dimension, dimension by dimension, in a new list.
     */
    public List<IDimMember> getAllMembers() {
        List<IDimMember> members = new ArrayList<>();
        for (IDimension d : dimensions) {
            members.addAll(d.getMembers());
        }
        return members;
    }
}
