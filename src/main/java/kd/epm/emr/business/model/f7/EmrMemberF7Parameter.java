/*
 * Supplies member-picker parameters with this module's form ids for the F7, F8 and floating F8
 * views and its custom property forms, and reads the show-view flag from the dimension record
 * during base setup.
 */
package kd.epm.emr.business.model.f7;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.epbs.business.model.f7.MemberF7Parameter;

import org.jetbrains.annotations.NotNull;

public class EmrMemberF7Parameter extends MemberF7Parameter {


    /**
     * The no-argument constructor sets nothing itself, so model and dimension are left to the
     * parent.
     */
    public EmrMemberF7Parameter(){
    }

    public EmrMemberF7Parameter(@NotNull Long modelId, @NotNull Long dimensionId) {
        super(modelId, dimensionId);
    }

    public EmrMemberF7Parameter(@NotNull Long modelId, @NotNull String dimensionNumber){
        super(modelId, dimensionNumber);
    }

    public EmrMemberF7Parameter(@NotNull Long modelId, @NotNull DynamicObject dimension){
        super(modelId, dimension);
    }
    /**
     * Only delegates to the parent, as fields() below also does, so behaviour matches the
     * inherited one.
     */
    @Override
    protected Set<Long> loadPermission() {
       return super.loadPermission();
    }

    public String getCustomPropertyValueForm() {
        return "emr_propertydefinedvalue";
    }

    public String getCustomPropertyForm() {
        return "emr_propertydefined";
    }

    @Override
    protected void initBaseParam(@NotNull Long modelId,DynamicObject dimension) {
        super.initBaseParam(modelId, dimension);
        setShowView(dimension.getBoolean("isshowview"));
    }

    public String getF7FormId() {
        return "emr_memberf7";
    }

    public String getF8FormId() {
        return "emr_memberf8";
    }

    public String getF8FloatFormId() {
        return "emr_memberf8_float";
    }

    @Override
    public String fields() {
        return super.fields();
    }
}
