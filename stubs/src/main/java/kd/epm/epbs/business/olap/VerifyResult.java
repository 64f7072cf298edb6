/** Stand-in for the base library's VerifyResult: the outcome of the checks before an OLAP save (no member is read). */
package kd.epm.epbs.business.olap;

public class VerifyResult {
}
