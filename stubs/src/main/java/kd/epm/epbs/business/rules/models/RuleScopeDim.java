/** Stand-in for the EPM base library's RuleScopeDim: the members of one dimension a rule logic applies to (stored as JSON). */
package kd.epm.epbs.business.rules.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RuleScopeDim implements Serializable {
    private static final long serialVersionUID = 1L;
    private String dimNumber;
    private List<String> members = new ArrayList<>();

    public String getDimNumber() { return dimNumber; }
    public void setDimNumber(String dimNumber) { this.dimNumber = dimNumber; }
    /** Member numbers. */
    public List<String> getMembers() { return members; }
    public void setMembers(List<String> members) { this.members = members; }
}
