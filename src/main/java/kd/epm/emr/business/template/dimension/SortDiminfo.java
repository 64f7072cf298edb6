package kd.epm.emr.business.template.dimension;

import java.io.Serializable;

import kd.epm.emr.common.template.enums.SortTypeEnum;

/**
 * One sort of a float: what it orders by (a dimension or property number, or for DATA the index
 * of a data column or row of the area), the order and how many to keep.
 */
public class SortDiminfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private SortTypeEnum sortType;

    /**
     * 排序依据：维度、属性编码，或数据列（行）下标
     */
    private String orderBy;

    /**
     * 升序、降序
     */
    private String sortOrder;

    /**
     * 取前几条，null 为全部
     */
    private Integer top;

    public SortTypeEnum getSortType() {
        return sortType;
    }

    public void setSortType(SortTypeEnum sortType) {
        this.sortType = sortType;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Integer getTop() {
        return top;
    }

    public void setTop(Integer top) {
        this.top = top;
    }
}
