/** Stand-in for the EPM base library's PropertyEntry: a member property of a dimension, with the dimension its values refer to. */
package kd.epm.epbs.common.model;

public class PropertyEntry implements IBaseEntry {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String name;
    private String number;
    private String refDimNumber;

    @Override public Long getId() { return id; }
    @Override public void setId(Long id) { this.id = id; }
    @Override public String getName() { return name; }
    @Override public void setName(String name) { this.name = name; }
    @Override public String getNumber() { return number; }
    @Override public void setNumber(String number) { this.number = number; }
    public String getRefDimNumber() { return refDimNumber; }
    public void setRefDimNumber(String refDimNumber) { this.refDimNumber = refDimNumber; }
}
