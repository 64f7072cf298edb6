/** Stand-in for the EPM base library's BizModelBean: a business model (epm_bizmodel) with its type, cube and dimension ids. */
package kd.epm.epbs.common.model.bean;

import java.util.Collections;
import java.util.Set;
import kd.epm.epbs.common.enums.model.BizModelTypeEnum;

public class BizModelBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private final BizModelTypeEnum bizModelType;
    private final String cube;
    private final Set<Long> dimensions;

    public BizModelBean(Long id, String number, String name, BizModelTypeEnum bizModelType, String cube, Set<Long> dimensions) {
        super(id, number, name);
        this.bizModelType = bizModelType;
        this.cube = cube;
        this.dimensions = Collections.unmodifiableSet(dimensions);
    }

    public BizModelTypeEnum getBizModelType() { return bizModelType; }
    /** Number of the cube of a multi-dimensional business model. */
    public String getCube() { return cube; }
    /** Ids of the dimensions the business model uses. */
    public Set<Long> getDimensions() { return dimensions; }
}
