/** Stand-in for the base library's IOlapResultSet: an OLAP service hands out empty result holders. */
package kd.epm.epbs.business.olap.bean;

public interface IOlapResultSet {
    MDResultSet getMDResultSet();

    MDResultSetReader getMDResultSetReader();
}
