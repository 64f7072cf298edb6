/**
 * Stand-in for the EPM base library's PeriodMemberF7Parameter: a member picker over a year and a period
 * dimension; both are loaded from the store, and initBaseParam runs for the period dimension.
 */
package kd.epm.epbs.business.model.f7;

import kd.bos.dataentity.entity.DynamicObject;

public class PeriodMemberF7Parameter extends MemberF7Parameter {
    private static final long serialVersionUID = 1L;
    private String yearDimensionNumber;

    public PeriodMemberF7Parameter() {
    }

    public PeriodMemberF7Parameter(Long modelId, Long yearDimId, Long periodDimId) {
        this(modelId, loadDimension(yearDimId), loadDimension(periodDimId));
    }

    public PeriodMemberF7Parameter(Long modelId, String yearDimNumber, String periodDimNumber) {
        this(modelId, loadDimension(modelId, yearDimNumber), loadDimension(modelId, periodDimNumber));
    }

    private PeriodMemberF7Parameter(Long modelId, DynamicObject yearDim, DynamicObject periodDim) {
        super(modelId, periodDim);
        this.yearDimensionNumber = yearDim.getString("number");
    }

    public String getYearDimensionNumber() { return yearDimensionNumber; }

    @Override
    public String getF7FormId() { return "epbs_period_memberf7"; }
    @Override
    public String getF8FormId() { return "epbs_period_memberf8"; }
}
