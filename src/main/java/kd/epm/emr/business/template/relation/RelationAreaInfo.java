/*
 * Describes a relation model of a template area: the model's code, a list of column codes, member
 * scopes keyed by string, and a set of auto-float data IDs. The getters hand back the live
 * collections, so callers that change them change this object.
 */
package kd.epm.emr.business.template.relation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.epm.emr.business.template.pagedim.IPageDimensionEntry;

public class RelationAreaInfo implements Serializable {
    private static final long serialVersionUID = -3291820211595208979L;
    private String relationModel;
    public RelationAreaInfo(String relationModel) {
        this.relationModel = relationModel;
    }
    /**
     * Field initializers run before this body, so the given list replaces the default empty one;
     * passing null leaves cols null.
     */
    public RelationAreaInfo(String relationModel, List<String> cols) {
        this.relationModel = relationModel;
        this.cols = cols;
    }

    //关联模型编号
    private List<String> cols = new ArrayList<>(16);
    private Map<String, IPageDimensionEntry> memberScopes = new HashMap<>(16);
    private Set<Long> autoFloatDataIds = new HashSet<>(16);

    public String getRelationModel() {
        return relationModel;
    }
    public void setRelationModel(String relationModel) {
        this.relationModel = relationModel;
    }
    public List<String> getCols() {
        return cols;
    }
    public void setCols(List<String> cols) {
        this.cols = cols;
    }
    public Map<String, IPageDimensionEntry> getMemberScopes() {
        return memberScopes;
    }
    public void setMemberScopes(Map<String, IPageDimensionEntry> memberScopes) {
        this.memberScopes = memberScopes;
    }

    public Set<Long> getAutoFloatDataIds() {
        return autoFloatDataIds;
    }

    /**
     * Backed by a set, so adding the same ID twice keeps one copy; this needs a non-null set if
     * setAutoFloatDataIds was called.
     */
    public void addAutoFloatDataId(Long id) {
        this.getAutoFloatDataIds().add(id);
    }

    public void setAutoFloatDataIds(Set<Long> autoFloatDataIds) {
        this.autoFloatDataIds = autoFloatDataIds;
    }
}
