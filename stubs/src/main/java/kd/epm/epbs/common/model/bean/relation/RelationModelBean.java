/** Stand-in for the EPM base library's RelationModelBean: a relational business model with its fields by number. */
package kd.epm.epbs.common.model.bean.relation;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import kd.epm.epbs.common.model.bean.BaseBean;

public class RelationModelBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private final Map<String, FieldBean> fieldBeanMap = new LinkedHashMap<>();

    public RelationModelBean(Long id, String number, String name, List<FieldBean> fields) {
        super(id, number, name);
        fields.forEach(f -> fieldBeanMap.put(f.getNumber(), f));
    }

    /** Fields by their number. */
    public Map<String, FieldBean> getFieldBeanMap() {
        return Collections.unmodifiableMap(fieldBeanMap);
    }
}
