/** Stand-in for the EPM base library's IBaseEntry: an entry with id, number and name. */
package kd.epm.epbs.common.model;

import java.io.Serializable;

public interface IBaseEntry extends Serializable {
    Long getId();

    void setId(Long id);

    String getNumber();

    void setNumber(String number);

    String getName();

    void setName(String name);
}
