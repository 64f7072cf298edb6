/** Stand-in for the EPM base library's FieldBean: a field of a relational business model. */
package kd.epm.epbs.common.model.bean.relation;

import kd.epm.epbs.common.model.bean.BaseBean;

public class FieldBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    public FieldBean(Long id, String number, String name) {
        super(id, number, name);
    }
}
