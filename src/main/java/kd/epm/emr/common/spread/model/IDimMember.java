package kd.epm.emr.common.spread.model;

import java.io.Serializable;

/**
 * A member of a spread dimension, read through a view.
 */
public interface IDimMember extends Serializable {

    String getName();

    String getNumber();

    IDimension getDimension();

    String getViewNumber();

    void setViewNumber(String viewNumber);

    String getParentNum();

    void setParentNum(String parentNum);
}
