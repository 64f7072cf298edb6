/** Stand-in for the EPM base library's ViewBean: a view (epm_dimensionview) of a dimension. */
package kd.epm.epbs.common.model.bean;

public class ViewBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private final Long dimensionId;

    public ViewBean(Long id, String number, String name, Long dimensionId) {
        super(id, number, name);
        this.dimensionId = dimensionId;
    }

    public Long getDimensionId() { return dimensionId; }
}
