/** Stand-in for the EPM base library's LanguageUtil: the text of a resource in the current language. */
package kd.epm.epbs.common.util;

import kd.bos.dataentity.resource.ResManager;

public final class LanguageUtil {
    private LanguageUtil() {
    }

    /** The resource text (the platform stand-in has a single language, so the description itself). */
    public static String getValue(String description, String resourceID, String systemType) {
        return ResManager.loadKDString(description, resourceID, systemType);
    }
}
