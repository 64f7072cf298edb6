/** Stand-in for the base library's IOlapConstant: what every OLAP service shares (its logger). */
package kd.epm.epbs.business.olap;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public interface IOlapConstant {
    Log logger = LogFactory.getLog(IOlapConstant.class);
}
