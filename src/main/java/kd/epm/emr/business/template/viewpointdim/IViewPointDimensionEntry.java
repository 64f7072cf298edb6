/*
 * Holds one dimension and one member as a pair, each with a getter and setter; because it extends
 * Serializable, implementers can be written out with Java serialization.
 */
package kd.epm.emr.business.template.viewpointdim;

import java.io.Serializable;

import kd.epm.emr.business.template.dimension.IDimension;
import kd.epm.epbs.common.model.IDimensionMember;

public interface IViewPointDimensionEntry extends Serializable {
    IDimensionMember getMember();

    void setMember(IDimensionMember member);

    IDimension getDimension();

    void setDimension(IDimension dimension);
}
