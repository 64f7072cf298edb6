/**
 * Stand-in for the EPM base library's licence control: a subclass maps licence objects to the forms they cover
 * (getFormLicence); the host checks a form id against that map and asks the licence service for the object.
 * The licence service cannot be had, so its stand-in refuses every licence object: no key, setting or stand-in
 * lets the check of a covered form pass.
 */
package kd.epm.epbs.business.licence;

import java.util.Map;
import java.util.Set;

public abstract class LicenceControl {

    /** Licence object id to the form ids it covers. */
    protected abstract Map<String, Set<String>> getFormLicence();

    /**
     * Host entry point: whether form formId may be opened. A form that no licence object covers needs no
     * licence; a covered form needs one of its licence objects granted, which the licence service never does.
     */
    public final boolean checkFormLicence(String formId) {
        boolean covered = false;
        for (Map.Entry<String, Set<String>> e : getFormLicence().entrySet()) {
            if (e.getValue() != null && e.getValue().contains(formId)) {
                covered = true;
                if (LicenceService.hasLicence(e.getKey())) {
                    return true;
                }
            }
        }
        return !covered;
    }

    /** The licence service of the host: unavailable, so it refuses every licence object. */
    private static final class LicenceService {
        private LicenceService() {
        }

        static boolean hasLicence(String licenceObjId) {
            return false;
        }
    }
}
