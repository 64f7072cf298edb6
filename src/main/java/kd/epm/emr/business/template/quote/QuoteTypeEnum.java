/*
 * Maps quote kinds to string codes "1" to "5" and to localized display names loaded through
 * MultiLangEnumBridge, with lookups by code and by header-info type.
 */
package kd.epm.emr.business.template.quote;

import java.util.Objects;

import kd.epm.emr.business.template.headerarea.IHeaderInfo;
import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public enum QuoteTypeEnum {
    MEMBER(new MultiLangEnumBridge("成员", "QuoteTypeEnum_0", "epm-emr-business"), "1"),
    PROPERTY(new MultiLangEnumBridge("自定义属性", "QuoteTypeEnum_1", "epm-emr-business"), "2"),
    VAR(new MultiLangEnumBridge("变量", "QuoteTypeEnum_2", "epm-emr-business"), "3"),
    FIELD(new MultiLangEnumBridge("关系字段", "QuoteTypeEnum_3", "epm-emr-business"), "4"),
    BIZMODEL(new MultiLangEnumBridge("业务模型", "QuoteTypeEnum_4", "epm-emr-business"), "5");
    private String value;
    private MultiLangEnumBridge bridge;

    QuoteTypeEnum(MultiLangEnumBridge bridge, String type) {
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
     * Compares codes with Objects.equals, so a null or unknown code such as "9" does not fail but
     * falls back to MEMBER.
     */
    public static QuoteTypeEnum getByValule(String type){
        for (QuoteTypeEnum t : values()) {
            if (Objects.equals(t.getValue(), type))
                return t;
        }
        return MEMBER;
    }

    /**
     * Only IHeaderInfo.DIMENSION and IHeaderInfo.PROPERTY map to a constant; any other type gives
     * null, and a null argument makes the string switch throw NullPointerException.
     */
    public static QuoteTypeEnum getByHeaderInfoType(String type) {
        QuoteTypeEnum e = null;
        switch (type) {
            case IHeaderInfo.DIMENSION:
                e = MEMBER;
                break;
            case IHeaderInfo.PROPERTY:
                e = PROPERTY;
                break;
            default:
                break;
        }
        return e;
    }

}
