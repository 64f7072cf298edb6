/** Stand-in for the EPM base library's BaseBean: id, number and name of a model object; equal when of the same class with the same id. */
package kd.epm.epbs.common.model.bean;

import java.io.Serializable;
import java.util.Objects;

public class BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Long id;
    private final String number;
    private final String name;

    public BaseBean(Long id, String number, String name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    public Long getId() { return id; }
    public String getNumber() { return number; }
    /** The name in the current language. */
    public String getNameString() { return name; }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Objects.equals(id, ((BaseBean) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " " + number + "]";
    }
}
