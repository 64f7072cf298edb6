/** Stand-in for the EPM base library's RuleBean: a rule with its logics and the templates it is assigned to (ids as text). */
package kd.epm.epbs.business.rules.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import kd.epm.epbs.common.util.Pair;

public class RuleBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String modelId;
    private String domainId;
    private String number;
    private String name;
    private String description;
    private String sourceType;
    private String status;
    private int sequence;
    private String categoryEntity;
    private Long categoryId;
    private List<Pair<Long, Long>> templates = new ArrayList<>();
    private List<RuleLogic> logics = new ArrayList<>();

    /** id null for a rule not saved yet. */
    public RuleBean(String id) {
        this.id = id;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getModelId() { return modelId; }
    public void setModelId(String modelId) { this.modelId = modelId; }
    public String getDomainId() { return domainId; }
    public void setDomainId(String domainId) { this.domainId = domainId; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getSourceType() { return sourceType; }
    public void setSourceType(String sourceType) { this.sourceType = sourceType; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public int getSequence() { return sequence; }
    public void setSequence(int sequence) { this.sequence = sequence; }
    /** Entity number of the category the rule is assigned under. */
    public String getCategoryEntity() { return categoryEntity; }
    public void setCategoryEntity(String categoryEntity) { this.categoryEntity = categoryEntity; }
    public Long getCategoryId() { return categoryId; }
    public void setCategoryId(Long categoryId) { this.categoryId = categoryId; }
    /** (template id, template group id) pairs. */
    public List<Pair<Long, Long>> getTemplates() { return templates; }
    public void setTemplates(List<Pair<Long, Long>> templates) { this.templates = templates; }
    public List<RuleLogic> getLogics() { return logics; }
    public void setLogics(List<RuleLogic> logics) { this.logics = logics; }

    public void addRuleLogic(RuleLogic logic) {
        logics.add(logic);
    }
}
