package kd.epm.emr.common.spread.model;

import java.io.Serializable;

import kd.epm.emr.common.spread.common.variant.Variant;

/**
 * The data a cell holds: its value as a Variant.
 */
public class CellData implements Serializable {
    private static final long serialVersionUID = 1L;

    private Variant data;

    public Variant getData() {
        return data;
    }

    public void setData(Variant data) {
        this.data = data;
    }
}
