package kd.epm.emr.common.template;

import kd.epm.epbs.common.model.DefaultDimMember;

/**
 * The module's own dimension member, as the template serializers and the quote loader make it.
 */
public class EmrDefaultDimMember extends DefaultDimMember {
    private static final long serialVersionUID = 1L;

    public EmrDefaultDimMember() {
    }

    public EmrDefaultDimMember(Long id, String name, String number, int scope) {
        super(id, name, number, scope);
    }
}
