/*
 * Maps the roles a quoted dimension can play in a template (hidden, page, row, column, area
 * hidden, priority, linked, business model) to codes "1" to "8" and to localized names.
 */
package kd.epm.emr.business.template.quote;

import java.util.Objects;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public enum QuoteUseTypeEnum {
    VIEW(new MultiLangEnumBridge("隐藏维", "QuoteUseTypeEnum_0", "epm-emr-business"),"1"),
    PAGE(new MultiLangEnumBridge("页面维", "QuoteUseTypeEnum_1", "epm-emr-business"),"2"),
    ROW(new MultiLangEnumBridge("行维", "QuoteUseTypeEnum_2", "epm-emr-business"),"3"),
    COL(new MultiLangEnumBridge("列维", "QuoteUseTypeEnum_3", "epm-emr-business"),"4"),
    AREAVIEW(new MultiLangEnumBridge("区域隐藏维", "QuoteUseTypeEnum_4", "epm-emr-business"),"5"),
    PRIOR(new MultiLangEnumBridge("优先维", "QuoteUseTypeEnum_5", "epm-emr-business"),"6"),
    FILTER(new MultiLangEnumBridge("联动维", "QuoteUseTypeEnum_6", "epm-emr-business"),"7"),
    BIZMODEL(new MultiLangEnumBridge("业务模型", "QuoteUseTypeEnum_7", "epm-emr-business"),"8");

    private String value;
    private MultiLangEnumBridge bridge;

    QuoteUseTypeEnum(MultiLangEnumBridge bridge, String type){
        this.value = type;
        this.bridge = bridge;
    }
    public String getName(){
        return bridge.loadKDString();
    }
    public String getValue() {
        return value;
    }

    /**
     * Unlike QuoteTypeEnum.getByValule, an unknown or null code has no fallback: it throws
     * RuntimeException with the code in the message, so callers must pass one of "1" to "8".
     */
    public static QuoteUseTypeEnum getByValule(String type){
        for (QuoteUseTypeEnum t : values()) {
            if (Objects.equals(t.getValue(), type))
                return t;
        }
        throw new RuntimeException("not found QuoteUseTypeEnum :" + type);
    }

}
