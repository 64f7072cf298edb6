/**
 * Stand-in for the EPM base library's RuleExpressionItem: one token of a rule expression (stored as JSON):
 * type "member" (value "Dim.Member" or "Dim1.M1|Dim2.M2" for a cell), "number", "operator" or "function".
 */
package kd.epm.epbs.business.rules.models;

import java.io.Serializable;

public class RuleExpressionItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String MEMBER = "member";
    public static final String NUMBER = "number";
    public static final String OPERATOR = "operator";
    public static final String FUNCTION = "function";
    private String type;
    private String value;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
