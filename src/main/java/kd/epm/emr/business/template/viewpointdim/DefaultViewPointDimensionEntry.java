/*
 * Pairs a viewpoint dimension with its single fixed member as a plain serializable holder; neither
 * setter checks its argument, and both fields stay null until set.
 */
package kd.epm.emr.business.template.viewpointdim;

import kd.epm.emr.business.template.dimension.IDimension;
import kd.epm.epbs.common.model.IDimensionMember;

/**
 * A viewpoint dimension with the one member it is fixed to.
 */
public class DefaultViewPointDimensionEntry implements IViewPointDimensionEntry {
    private static final long serialVersionUID = 1L;

    /**
     * 维度成员，视点只有一个成员
     */
    private IDimensionMember member;

    /**
     * 维度
     */
    private IDimension dimension;

    @Override
    public IDimensionMember getMember() {
        return member;
    }

    /**
     * Setting a member replaces the previous one outright rather than adding to a list.
     */
    @Override
    public void setMember(IDimensionMember member) {
        this.member = member;
    }

    @Override
    public IDimension getDimension() {
        return dimension;
    }

    @Override
    public void setDimension(IDimension dimension) {
        this.dimension = dimension;
    }
}
