/** Stand-in for the EPM base library's RelationBaseEntityObject: a row of a relational business model (id, number, name). */
package kd.epm.epbs.common.model.bean.relation;

import kd.epm.epbs.common.model.bean.BaseBean;

public class RelationBaseEntityObject extends BaseBean {
    private static final long serialVersionUID = 1L;

    public RelationBaseEntityObject(Long id, String number, String name) {
        super(id, number, name);
    }
}
