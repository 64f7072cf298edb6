/** Stand-in for the EPM base library's IParSonInfo: a member number with its parent's number. */
package kd.epm.epbs.common.model;

public interface IParSonInfo {
    String getNumber();

    void setNumber(String number);

    String getParentNum();

    void setParentNum(String parentNum);
}
