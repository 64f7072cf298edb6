/**
 * Stand-in for the EPM base library's MemberF7Parameter: what the host's member picker opens with. The
 * constructors load the dimension (epm_dimension) from the store and call initBaseParam; the host reads back
 * the form ids, the fields, the permitted members and the show-view flag.
 */
package kd.epm.epbs.business.model.f7;

import java.io.Serializable;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class MemberF7Parameter implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long dimensionId;
    private boolean showView;

    public MemberF7Parameter() {
    }

    public MemberF7Parameter(Long modelId, Long dimensionId) {
        this(modelId, loadDimension(dimensionId));
    }

    public MemberF7Parameter(Long modelId, String dimensionNumber) {
        this(modelId, loadDimension(modelId, dimensionNumber));
    }

    public MemberF7Parameter(Long modelId, DynamicObject dimension) {
        initBaseParam(modelId, dimension);
    }

    protected static DynamicObject loadDimension(Long dimensionId) {
        DynamicObject dim = BusinessDataServiceHelper.loadSingle(dimensionId, "epm_dimension");
        if (dim == null) {
            throw new KDBizException("dimension " + dimensionId + " does not exist");
        }
        return dim;
    }

    protected static DynamicObject loadDimension(Long modelId, String dimensionNumber) {
        DynamicObject row = QueryServiceHelper.queryOne("epm_dimension", "id",
                new QFilter("model", "=", modelId).and(new QFilter("number", "=", dimensionNumber)).toArray());
        if (row == null) {
            throw new KDBizException("dimension " + dimensionNumber + " does not exist in model " + modelId);
        }
        return loadDimension(row.getLong("id"));
    }

    /** Takes the dimension's id; subclasses add their own settings from the dimension row. */
    protected void initBaseParam(Long modelId, DynamicObject dimension) {
        this.dimensionId = dimension.getLong("id");
    }

    /** Ids of the members the user may pick; null means no restriction (the stand-in grants every member). */
    protected Set<Long> loadPermission() {
        return null;
    }

    /** The member properties the picker reads. */
    public String fields() {
        return "id,number,name,parent,longnumber,level,isleaf,dseq,view";
    }

    public Long getDimensionId() { return dimensionId; }

    public boolean isShowView() { return showView; }
    public void setShowView(boolean showView) { this.showView = showView; }

    /** The host's own picker forms, which a business replaces with its own. */
    public String getF7FormId() { return "epbs_memberf7"; }
    public String getF8FormId() { return "epbs_memberf8"; }
    public String getF8FloatFormId() { return "epbs_memberf8_float"; }
    public String getCustomPropertyForm() { return "epbs_propertydefined"; }
    public String getCustomPropertyValueForm() { return "epbs_propertydefinedvalue"; }
}
