/*
 * Extends the base entry contract with dimension properties: sequence, short number, member model,
 * mapped field and property entries, each as a getter and setter pair. Id, name and number come
 * from IBaseEntry, as DefaultDimension's overrides of those methods show.
 */
package kd.epm.emr.business.template.dimension;

import java.util.List;

import kd.epm.epbs.common.model.IBaseEntry;
import kd.epm.epbs.common.model.PropertyEntry;

public interface IDimension extends IBaseEntry {


    Integer getDSeq();
    void setDSeq(Integer DSeq);


    String getShortNumber();
    void setShortNumber(String shortNumber);

    String getMemberModel();
    void setMemberModel(String memberModel);

    String getFieldMapped();
    void setFieldMapped(String fieldMapped);

    List<PropertyEntry> getPropertyEntries();

    void setPropertyEntries(List<PropertyEntry> propertyEntries);
}
