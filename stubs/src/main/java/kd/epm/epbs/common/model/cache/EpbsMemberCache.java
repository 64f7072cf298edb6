/** Stand-in for the EPM base library's member cache of one dimension: members (epm_member) read from the store on each call. */
package kd.epm.epbs.common.model.cache;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.model.bean.MemberBean;

public class EpbsMemberCache {
    private static final String FIELDS = "id,number,name,dimension,view,parent,longnumber";
    private final Long modelId;
    private final Long dimensionId;

    public EpbsMemberCache(Long modelId, Long dimensionId) {
        this.modelId = modelId;
        this.dimensionId = dimensionId;
    }

    private QFilter ofDimension() {
        return new QFilter("model", "=", modelId).and(new QFilter("dimension", "=", dimensionId));
    }

    /** The member of this id in the dimension, or null. */
    public MemberBean getMember(Long memberId) {
        return first(ofDimension().and(new QFilter("id", "=", memberId)), null);
    }

    /** The member of this number in a view of the dimension (any view when viewId is null), or null. */
    public MemberBean getMember(String number, Long viewId) {
        QFilter filter = ofDimension().and(new QFilter("number", "=", number));
        if (viewId != null) {
            filter.and(new QFilter("view", "=", viewId));
        }
        return first(filter, null);
    }

    /** The first top member (no parent) of the dimension in the view, by dseq; null when none. */
    public MemberBean getRootMember(Long viewId) {
        return first(ofDimension().and(new QFilter("view", "=", viewId)).and(new QFilter("parent", "=", 0L)), "dseq");
    }

    private MemberBean first(QFilter filter, String orderBy) {
        DynamicObjectCollection rows = QueryServiceHelper.query("epm_member", FIELDS, filter.toArray(), orderBy, 1);
        if (rows.isEmpty()) {
            return null;
        }
        DynamicObject r = rows.get(0);
        return new MemberBean(r.getLong("id"), r.getString("number"), r.getString("name"), r.getLong("dimension"),
                r.getLong("view"), r.getLong("parent"), r.getString("longnumber"));
    }
}
