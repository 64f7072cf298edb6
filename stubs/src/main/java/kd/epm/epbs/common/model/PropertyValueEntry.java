/** Stand-in for the EPM base library's PropertyValueEntry: one value of a member property ("property!value" in a long number). */
package kd.epm.epbs.common.model;

public class PropertyValueEntry implements IBaseEntry {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String name;
    private String number;
    private String propertyNumber;
    private int scope;

    public PropertyValueEntry(Long id, String name, String number, String propertyNumber, int scope) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.propertyNumber = propertyNumber;
        this.scope = scope;
    }

    @Override public Long getId() { return id; }
    @Override public void setId(Long id) { this.id = id; }
    @Override public String getName() { return name; }
    @Override public void setName(String name) { this.name = name; }
    @Override public String getNumber() { return number; }
    @Override public void setNumber(String number) { this.number = number; }
    public String getPropertyNumber() { return propertyNumber; }
    public int getScope() { return scope; }
}
