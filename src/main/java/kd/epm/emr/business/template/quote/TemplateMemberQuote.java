/*
 * Serializable record of one quote made by a template: which model, business model, dimension and
 * member it points at, how it is used and in what order.
 */
package kd.epm.emr.business.template.quote;

import java.io.Serializable;

public class TemplateMemberQuote implements Serializable {
    /**
     * Neither constructor sets this; it stays null until setId is called.
     */
    private Long id;
    private Long modelId;
    private Long bizModelId;
    private Long dimensionId;
    private Long memberId;
    /**
     * These codes match QuoteTypeEnum.getValue, so QuoteTypeEnum.getByValule(type) turns the
     * stored string back into a constant.
     */
    private String type;//1: 成员；2：属性； 3 : 变量; 4: 关系字段; 5: 业务模型
    private Long templateId;
    private String useType;
    private String range;
    private Long viewId;
    /**
     * A primitive, so the no-argument constructor leaves it 0 rather than null.
     */
    private int seq;

    /**
     * Leaves every object field null and seq at 0, for filling through the setters.
     */
    public TemplateMemberQuote() {
    }

    /**
     * Parameters come in a different order from the fields: templateId is second and bizModelId
     * third, so positional calls must follow this signature, not the field list.
     */
    public TemplateMemberQuote(Long modelId, Long templateId, Long bizModelId, Long dimensionId, Long memberId, String type, String useType, String range, Long viewId, int seq) {
        this.modelId = modelId;
        this.templateId = templateId;
        this.bizModelId = bizModelId;
        this.dimensionId = dimensionId;
        this.memberId = memberId;
        this.type = type;
        this.useType = useType;
        this.range = range;
        this.viewId = viewId;
        this.seq = seq;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public Long getDimensionId() {
        return dimensionId;
    }

    public void setDimensionId(Long dimensionId) {
        this.dimensionId = dimensionId;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public Long getViewId() {
        return viewId;
    }

    public void setViewId(Long viewId) {
        this.viewId = viewId;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public Long getBizModelId() {
        return bizModelId;
    }

    public void setBizModelId(Long bizModelId) {
        this.bizModelId = bizModelId;
    }
}
