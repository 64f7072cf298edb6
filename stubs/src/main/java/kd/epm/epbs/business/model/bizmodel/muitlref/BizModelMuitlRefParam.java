/** Stand-in for the EPM base library's BizModelMuitlRefParam: the dimensions added to a business model, each with the view it is used in. */
package kd.epm.epbs.business.model.bizmodel.muitlref;

import java.util.LinkedHashMap;
import java.util.Map;

public class BizModelMuitlRefParam {
    private final Map<Long, Long> dimIdAndViewIdMap = new LinkedHashMap<>();

    /** Dimension id to view id. */
    public Map<Long, Long> getDimIdAndViewIdMap() {
        return dimIdAndViewIdMap;
    }
}
