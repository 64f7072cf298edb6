/** Stand-in for the EPM base library's RuleLogic: one logic (segment) of a rule: scope, expression and status. */
package kd.epm.epbs.business.rules.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import kd.epm.epbs.common.enums.RuleStatusEnum.RuleLogicStatusEnum;

public class RuleLogic implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String ruleId;
    private String logicCode;
    private String logicName;
    private RuleOptionProps logicBelong;
    private String comment;
    private List<RuleScopeDim> scope = new ArrayList<>();
    private List<RuleScopeDim> commitScope;
    private String scopeText;
    private List<RuleExpressionItem> expressions = new ArrayList<>();
    private List<RuleExpressionItem> commitExpression;
    private String expressionText;
    private RuleLogicStatusEnum displayStatus = RuleLogicStatusEnum.Saved;
    private boolean isEnable = true;
    private String jsExpression;
    private String commitJsExpression;
    private String sequence;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getRuleId() { return ruleId; }
    public void setRuleId(String ruleId) { this.ruleId = ruleId; }
    public String getLogicCode() { return logicCode; }
    public void setLogicCode(String logicCode) { this.logicCode = logicCode; }
    public String getLogicName() { return logicName; }
    public void setLogicName(String logicName) { this.logicName = logicName; }
    public RuleOptionProps getLogicBelong() { return logicBelong; }
    public void setLogicBelong(RuleOptionProps logicBelong) { this.logicBelong = logicBelong; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public List<RuleScopeDim> getScope() { return scope; }
    public void setScope(List<RuleScopeDim> scope) { this.scope = scope; }
    public List<RuleScopeDim> getCommitScope() { return commitScope; }
    public void setCommitScope(List<RuleScopeDim> commitScope) { this.commitScope = commitScope; }
    public String getScopeText() { return scopeText; }
    public void setScopeText(String scopeText) { this.scopeText = scopeText; }
    public List<RuleExpressionItem> getExpressions() { return expressions; }
    public void setExpressions(List<RuleExpressionItem> expressions) { this.expressions = expressions; }
    public List<RuleExpressionItem> getCommitExpression() { return commitExpression; }
    public void setCommitExpression(List<RuleExpressionItem> commitExpression) { this.commitExpression = commitExpression; }
    public String getExpressionText() { return expressionText; }
    public void setExpressionText(String expressionText) { this.expressionText = expressionText; }
    public RuleLogicStatusEnum getDisplayStatus() { return displayStatus; }
    public void setDisplayStatus(RuleLogicStatusEnum displayStatus) { this.displayStatus = displayStatus; }
    public boolean getIsEnable() { return isEnable; }
    public void setIsEnable(boolean isEnable) { this.isEnable = isEnable; }
    public String getJsExpression() { return jsExpression; }
    public void setJsExpression(String jsExpression) { this.jsExpression = jsExpression; }
    public String getCommitJsExpression() { return commitJsExpression; }
    public void setCommitJsExpression(String commitJsExpression) { this.commitJsExpression = commitJsExpression; }
    /** Position in the rule, as text. */
    public String getSequence() { return sequence; }
    public void setSequence(String sequence) { this.sequence = sequence; }
}
