/*
 * Mutable holder for a dimension with getters and setters implementing IDimension. It keeps the
 * id, name, number, short number, sequence, member model, mapped field and property entries. The
 * constructors take more fields step by step, always starting with id, name, number. Fields not
 * passed stay null, while propertyEntries starts as an empty list.
 */
package kd.epm.emr.business.template.dimension;

import java.util.ArrayList;
import java.util.List;

import kd.epm.epbs.common.model.PropertyEntry;

/**
 * description:默认的维度模型
 *
 */
public class DefaultDimension implements IDimension{
    /**
     * Boxed Long, so it stays null until set. BatchMembEntity passes a primitive long that is
     * autoboxed into it.
     */
    private Long id;
    private String name;
    private String number;
    private String shortNumber;
    /**
     * Boxed Integer, so it stays null unless a constructor or setDSeq sets it.
     */
    private Integer DSeq;

    private String memberModel;

    private String fieldMapped;

    /**
     * Starts empty rather than null. setPropertyEntries replaces the list, and passing null makes
     * getPropertyEntries return null.
     */
    private List<PropertyEntry> propertyEntries = new ArrayList<>();


    /**
     * Leaves every field except propertyEntries null.
     */
    public DefaultDimension() {}

    /**
     * Name comes before number here and in every overload. BatchMembEntity.addDimension reorders
     * its own arguments to match.
     */
    public DefaultDimension(Long id, String name, String number) {
        this.id = id;
        this.name = name;
        this.number = number;
    }

    public DefaultDimension(Long id, String name, String number, Integer DSeq) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.DSeq = DSeq;
    }

    public DefaultDimension(Long id, String name, String number, Integer DSeq, String memberModel) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.DSeq = DSeq;
        this.memberModel = memberModel;
    }

    /**
     * shortNumber sits between number and DSeq in this overload and the next.
     */
    public DefaultDimension(Long id, String name, String number, String shortNumber, Integer DSeq, String memberModel) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.shortNumber = shortNumber;
        this.DSeq = DSeq;
        this.memberModel = memberModel;
    }

    public DefaultDimension(Long id, String name, String number, String shortNumber, Integer DSeq, String memberModel, String fieldMapped) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.shortNumber = shortNumber;
        this.DSeq = DSeq;
        this.memberModel = memberModel;
        this.fieldMapped = fieldMapped;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Integer getDSeq() {
        return DSeq;
    }

    @Override
    public void setDSeq(Integer DSeq) {
        this.DSeq = DSeq;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public String getShortNumber() {
        return shortNumber;
    }

    @Override
    public void setShortNumber(String shortNumber) {
        this.shortNumber = shortNumber;
    }

    @Override
    public String getMemberModel() {
        return memberModel;
    }

    @Override
    public void setMemberModel(String memberModel) {
        this.memberModel = memberModel;
    }

    @Override
    public String getFieldMapped() {
        return this.fieldMapped;
    }

    @Override
    public void setFieldMapped(String fieldMapped) {
        this.fieldMapped = fieldMapped;
    }

    @Override
    public List<PropertyEntry> getPropertyEntries() {
        // Returns the stored list itself, so changes made by the caller show up in this dimension.
        return propertyEntries;
    }

    @Override
    public void setPropertyEntries(List<PropertyEntry> propertyEntries) {
        this.propertyEntries = propertyEntries;
    }
}
