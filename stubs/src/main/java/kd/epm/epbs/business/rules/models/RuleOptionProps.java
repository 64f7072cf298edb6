/** Stand-in for the EPM base library's RuleOptionProps: a label/value option (e.g. the model a rule logic belongs to). */
package kd.epm.epbs.business.rules.models;

import java.io.Serializable;

public class RuleOptionProps implements Serializable {
    private static final long serialVersionUID = 1L;
    private String label;
    private String value;

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
