/** Stand-in for the base library's OlapManagerHelper: hands out connections to the in-memory OLAP store. */
package kd.epm.epbs.common.util;

import kd.bos.olap.dataSources.OlapConnection;

public final class OlapManagerHelper {
    private OlapManagerHelper() {
    }

    /** A new, not yet opened connection to the cube (the model id is not needed by the store). */
    public static OlapConnection getOlapConnection(String cubeNum, long modelId) {
        return new OlapConnection(cubeNum);
    }
}
