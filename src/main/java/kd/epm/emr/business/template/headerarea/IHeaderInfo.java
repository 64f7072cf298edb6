/*
 * Describes one header entry: its type, a referenced dimension and its ordered header objects,
 * with string constants for header kinds such as dimension and property.
 */
package kd.epm.emr.business.template.headerarea;

import java.util.List;

import kd.epm.epbs.common.model.IBaseEntry;

/**
 *
 * 行维度信息
 */
public interface IHeaderInfo extends IBaseEntry {

    /**
     * 行维度类型
     */
    String DIMENSION = "Dimension";

    /**
     * 行属性类型
     */
    String PROPERTY = "Property";

    /**
     * 顺序
     */
    String SEQ = "Seq";

    /**
     * 占坑
     */
    String PLACEHOLDER = "PlaceHolder";

    /**
     * 被关联字段
     */
    String RELFIELD = "RelField";


    String getType();

    void setType(String type);

    String getRefDimension();

    void setRefDimension(String val);

    /**
     * ReportMDDataHelper reads this list by position, with index n being the member at dynamic row
     * offset n.
     */
    List<IHeaderObject> getHeaderObjects();

    void setHeaderObjects(List<IHeaderObject> headerObjects);

    boolean isDimension();

}
