package kd.epm.emr.business.template.headerarea;

import java.util.ArrayList;
import java.util.List;

/**
 * One row or column header of a data area: what it shows (a dimension, a property, a sequence ...)
 * and one header object per row (column) of the area.
 */
public class HeaderInfo implements IHeaderInfo {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String number;
    private String name;

    /**
     * 类型：Dimension、Property、Seq、PlaceHolder、RelField
     */
    private String type;

    /**
     * 引用的维度
     */
    private String refDimension;

    /**
     * The list is changed in place when rows or columns are inserted or deleted, so it must be
     * modifiable.
     */
    private List<IHeaderObject> headerObjects = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getRefDimension() {
        return refDimension;
    }

    @Override
    public void setRefDimension(String refDimension) {
        this.refDimension = refDimension;
    }

    @Override
    public List<IHeaderObject> getHeaderObjects() {
        return headerObjects;
    }

    @Override
    public void setHeaderObjects(List<IHeaderObject> headerObjects) {
        this.headerObjects = headerObjects;
    }

    @Override
    public boolean isDimension() {
        return DIMENSION.equals(type);
    }
}
