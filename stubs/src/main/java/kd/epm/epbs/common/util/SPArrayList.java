/** Stand-in for the EPM base library's SPArrayList: a serializable ArrayList kept in serialized models. */
package kd.epm.epbs.common.util;

import java.util.ArrayList;

public class SPArrayList<E> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;
}
