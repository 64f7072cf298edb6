/*
 * Maps a licence object id to the set of form ids it covers and gives that mapping to the
 * inherited licence check through getFormLicence.
 */
package kd.epm.emr.business.licence;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.epm.epbs.business.licence.LicenceControl;

public class EmrLicenceControl extends LicenceControl {
    public static String ReportObjId = "emr_rule_list";

    /**
     * This relies on ReportObjId being declared above it, because static fields initialize in
     * source order and moving it below would put a null key.
     */
    private static final Map<String, Set<String>> objToFormIds = new HashMap<String, Set<String>>(){{
        put(ReportObjId, Collections.unmodifiableSet(Sets.newHashSet("emr_report_list",
                "emr_templatelist_report", "emr_rule_list",
                "epdm_etl_task","epdm_importscheme","emr_etl_task","emr_importscheme")));
    }};

    final protected Map<String,Set<String>> getFormLicence() {
        return Collections.unmodifiableMap(objToFormIds);
    }

}
