/*
 * Holds one spread dimension member. The name, number, id and owning dimension are fixed by the
 * constructor, while the view number and parent number can be set later. It serializes through
 * IDimMember.
 */
package kd.epm.emr.common.spread.model;

public class DimMember implements IDimMember {
    private static final long serialVersionUID = 1L;

    private String name;
    private String number;
    private Long id;
    private IDimension dimension;
    private String viewNumber;
    private String parentNum;

    /**
     * The member does not add itself to the dimension's members; Domain.addMember does that.
     */
    public DimMember(String name, String number, Long id, IDimension dimension) {
        this.name = name;
        this.number = number;
        this.id = id;
        this.dimension = dimension;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNumber() {
        return number;
    }

    /**
     * getId is not declared by IDimMember, so code holding the interface type has to cast to
     * DimMember to read it.
     */
    public Long getId() {
        return id;
    }

    @Override
    public IDimension getDimension() {
        return dimension;
    }

    @Override
    public String getViewNumber() {
        return viewNumber;
    }

    @Override
    public void setViewNumber(String viewNumber) {
        // Both viewNumber and parentNum start null and stay null until their setters run.
        this.viewNumber = viewNumber;
    }

    @Override
    public String getParentNum() {
        return parentNum;
    }

    @Override
    public void setParentNum(String parentNum) {
        this.parentNum = parentNum;
    }
}
