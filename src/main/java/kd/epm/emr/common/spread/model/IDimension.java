package kd.epm.emr.common.spread.model;

import java.io.Serializable;
import java.util.List;

/**
 * A dimension of a spread domain with the members chosen for it.
 */
public interface IDimension extends Serializable {

    String getName();

    String getNumber();

    String getMemberModel();

    /**
     * The live list; adding to it adds a member to the dimension.
     */
    List<IDimMember> getMembers();
}
