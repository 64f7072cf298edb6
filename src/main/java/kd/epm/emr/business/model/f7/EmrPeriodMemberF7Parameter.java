/*
 * Supplies period member-picker parameters, pairing a year dimension with a period dimension, with
 * this module's F7 and F8 form ids and custom property forms.
 */
package kd.epm.emr.business.model.f7;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.epbs.business.model.f7.PeriodMemberF7Parameter;

import org.jetbrains.annotations.NotNull;

public class EmrPeriodMemberF7Parameter extends PeriodMemberF7Parameter {
    public EmrPeriodMemberF7Parameter() {
    }

    public EmrPeriodMemberF7Parameter(@NotNull Long modelId, @NotNull Long yearDimId, @NotNull Long periodDimId) {
        super(modelId, yearDimId, periodDimId);
    }

    public EmrPeriodMemberF7Parameter(@NotNull Long modelId, @NotNull String yearDimNumber, @NotNull String periodDimNumber){
        super(modelId, yearDimNumber, periodDimNumber);
    }

    @Override
    protected void initBaseParam(@NotNull Long modelId,DynamicObject dimension) {
        super.initBaseParam(modelId, dimension);
        setShowView(dimension.getBoolean("isshowview"));
    }

    public String getF7FormId() {
        return "emr_period_memberf7";
    }

    public String getF8FormId() {
        return "emr_period_memberf8";
    }

    /**
     * These are the same property form ids the member parameter returns, so both pickers point at
     * one definition.
     */
    public String getCustomPropertyValueForm() {
        return "emr_propertydefinedvalue";
    }

    public String getCustomPropertyForm() {
        return "emr_propertydefined";
    }
}
