/** Stand-in for the EPM base library's DefaultDimMember: a plain serializable IDimensionMember. */
package kd.epm.epbs.common.model;

public class DefaultDimMember implements IDimensionMember {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String name;
    private String number;
    private String parentNum;
    private String longNumber;
    private String type;
    private int scope;
    private Long viewId;
    private String viewNumber;
    private PropertyValueEntry propertyValue;

    public DefaultDimMember() {
    }

    public DefaultDimMember(Long id, String name, String number, int scope) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.scope = scope;
    }

    @Override public Long getId() { return id; }
    @Override public void setId(Long id) { this.id = id; }
    @Override public String getName() { return name; }
    @Override public void setName(String name) { this.name = name; }
    @Override public String getNumber() { return number; }
    @Override public void setNumber(String number) { this.number = number; }
    @Override public String getParentNum() { return parentNum; }
    @Override public void setParentNum(String parentNum) { this.parentNum = parentNum; }
    @Override public String getLongNumber() { return longNumber; }
    @Override public void setLongNumber(String longNumber) { this.longNumber = longNumber; }
    @Override public String getType() { return type; }
    @Override public void setType(String type) { this.type = type; }
    @Override public int getScope() { return scope; }
    @Override public void setScope(int scope) { this.scope = scope; }
    @Override public Long getViewId() { return viewId; }
    @Override public void setViewId(Long viewId) { this.viewId = viewId; }
    @Override public String getViewNumber() { return viewNumber; }
    @Override public void setViewNumber(String viewNumber) { this.viewNumber = viewNumber; }

    /** The property value a property-type member stands for (null for plain members). */
    public void setPropertyValue(PropertyValueEntry propertyValue) { this.propertyValue = propertyValue; }
}
