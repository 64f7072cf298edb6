/** Stand-in for the EPM base library's DataPermMemItem: one granted member (its entity number and id). */
package kd.epm.epbs.common.cache.permset.bean;

import java.io.Serializable;

public class DataPermMemItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String entityNumber;
    private final Long memId;

    public DataPermMemItem(String entityNumber, Long memId) {
        this.entityNumber = entityNumber;
        this.memId = memId;
    }

    public String getEntityNumber() { return entityNumber; }
    public Long getMemId() { return memId; }
}
