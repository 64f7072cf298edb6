/** Stand-in for the EPM base library's IViewInfo: something read through a dimension view. */
package kd.epm.epbs.common.model;

public interface IViewInfo {
    Long getViewId();

    void setViewId(Long viewId);

    String getViewNumber();

    void setViewNumber(String viewNumber);
}
