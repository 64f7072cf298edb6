/*
 * Keeps a spread dimension's name, number and member model, all fixed at construction, together
 * with a mutable member list that starts empty.
 */
package kd.epm.emr.common.spread.model;

import java.util.ArrayList;
import java.util.List;

public class Dimension implements IDimension {
    private static final long serialVersionUID = 1L;

    private String name;
    private String number;
    private String memberModel;
    /**
     * getMembers hands out this list itself, so additions made through Domain.addMember or by
     * callers change this dimension's members directly.
     */
    private List<IDimMember> members = new ArrayList<>();

    public Dimension(String name, String number, String memberModel) {
        this.name = name;
        this.number = number;
        this.memberModel = memberModel;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public String getMemberModel() {
        return memberModel;
    }

    @Override
    public List<IDimMember> getMembers() {
        return members;
    }
}
