package kd.epm.emr.common.spread.command.style;

import java.io.Serializable;

/**
 * The cell style a row/column dimension entry carries; the module only stores and passes it on.
 */
public class CellStyleInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
