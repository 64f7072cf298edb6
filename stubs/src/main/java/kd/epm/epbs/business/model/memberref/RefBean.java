/** Stand-in for the EPM base library's RefBean: one reference that blocks a delete (referenced id, number and name of the referrer). */
package kd.epm.epbs.business.model.memberref;

import java.io.Serializable;

public class RefBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Long id;
    private final String number;
    private final String name;

    public RefBean(Long id, String number, String name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    /** The referenced object (member or business model). */
    public Long getId() { return id; }
    /** Number of the object holding the reference. */
    public String getNumber() { return number; }
    public String getName() { return name; }

    @Override
    public String toString() {
        return id + "<-" + number + " " + name;
    }
}
