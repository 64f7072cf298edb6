/** Stand-in for the EPM base library's DimensionBean: a dimension (epm_dimension) of a model. */
package kd.epm.epbs.common.model.bean;

import kd.epm.epbs.common.enums.model.DimTypeEnum;

public class DimensionBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private final String memberModel;
    private final DimTypeEnum dimType;

    public DimensionBean(Long id, String number, String name, String memberModel, DimTypeEnum dimType) {
        super(id, number, name);
        this.memberModel = memberModel;
        this.dimType = dimType;
    }

    /** Entity number of the dimension's members. */
    public String getMemberModel() { return memberModel; }
    public DimTypeEnum getDimType() { return dimType; }
}
