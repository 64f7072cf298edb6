/** Stand-in for the EPM base library's ISupportGZip: marks objects whose serialized form may be compressed (marker only). */
package kd.epm.epbs.common.util;

public interface ISupportGZip {
}
