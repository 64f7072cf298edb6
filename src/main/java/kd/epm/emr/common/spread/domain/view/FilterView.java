package kd.epm.emr.common.spread.domain.view;

import java.io.Serializable;

import kd.epm.emr.common.spread.domain.Domain;

/**
 * The filter of a report sheet: the viewpoint members and the page members it is shown for.
 */
public class FilterView implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Domain viewPointDomain = new Domain();
    private final Domain pageDomain = new Domain();

    public Domain getViewPointDomain() {
        return viewPointDomain;
    }

    public Domain getPageDomain() {
        return pageDomain;
    }
}
