/** Stand-in for the EPM base library's IDimensionMember: a member chosen in a template, with its quote type and range. */
package kd.epm.epbs.common.model;

public interface IDimensionMember extends IBaseEntry, IViewInfo, IParSonInfo {
    /** Quote type code of the member (member, property, variable ...). */
    String getType();

    void setType(String type);

    String getLongNumber();

    void setLongNumber(String longNumber);

    /** Range code (see RangeEnum). */
    int getScope();

    void setScope(int scope);
}
