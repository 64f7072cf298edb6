/*
 * Holds one header member of a template area as a mutable bean: its number, name, type, whether it
 * floats (is dynamic), its view id and number, its parent number, and a string-keyed map of
 * auxiliary values. The constructors fill different subsets of fields and leave the rest null or
 * false. copyIHeaderObject builds a reduced copy through the three-argument constructor. The
 * auxiliary map starts empty, and once it is replaced through setObjects it is shared by
 * reference.
 */
package kd.epm.emr.business.template.headerarea;

import java.util.HashMap;
import java.util.Map;

public class HeaderObject implements IHeaderObject {

    /**
     * 类型
     */
    private String type;

    /**
     * 该维度动态的情况
     */
    private boolean isFloat;

    private String number;

    private String name;

    /**
     * ori_num, par_son_num, istemp 等数据辅助字段
     */
    private Map<String, Object> objects = new HashMap<>(16);

    /**
     * 视图id
     */
    private Long viewId;

    /**
     * 视图number
     */
    private String viewNumber;

    /**
     * 父节点number
     */
    private String parentNum;

    public HeaderObject() {
    }

    /**
     * The argument order differs from the other constructors: isFloat comes last and parentNum
     * second, while name, type and viewId stay null.
     */
    public HeaderObject(String number, String parentNum, String viewNum, boolean isFloat) {
        this.isFloat = isFloat;
        this.number = number;
        this.viewNumber = viewNum;
        this.parentNum = parentNum;
    }

    public HeaderObject(boolean isFloat, String number, String viewNum) {
        this.isFloat = isFloat;
        this.number = number;
        this.viewNumber = viewNum;
    }

    public HeaderObject(boolean isFloat, String number, String name, String type, Long viewId, String viewNumber, String parentNum) {
        this.isFloat = isFloat;
        this.number = number;
        this.name = name;
        this.type = type;
        this.viewId = viewId;
        this.viewNumber = viewNumber;
        this.parentNum = parentNum;
    }

    public HeaderObject(boolean isFloat, String number, String name, String type) {
        this.isFloat = isFloat;
        this.number = number;
        this.name = name;
        this.type = type;
    }

    @Override
    public boolean isFloat() {
        return isFloat;
    }

    @Override
    public void setFloat(boolean aFloat) {
        isFloat = aFloat;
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
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public Long getViewId() {
        return viewId;
    }

    @Override
    public void setViewId(Long viewId) {
        this.viewId = viewId;
    }

    @Override
    public String getViewNumber() {
        return viewNumber;
    }

    @Override
    public void setViewNumber(String viewNumber) {
        this.viewNumber = viewNumber;
    }

    @Override
    public void putObject(String key, Object object) {
        objects.put(key, object);
    }

    @Override
    public Object getObject(String key) {
        return objects.get(key);
    }

    @Override
    public void setObjects(Map<String, Object> map) {
        // Stores the given map itself, so later putObject calls write into the caller's map; after
        // passing null, putObject and getObject throw NullPointerException.
        this.objects = map;
    }

    @Override
    public Map<String, Object> getObjects() {
        return objects;
    }

    public void setObjects(HashMap<String, Object> objects) {
        this.objects = objects;
    }

    /**
     * Copies only the float flag, number and view number; name, type, view id, parent number and
     * the auxiliary values are not carried over, and the copy gets its own empty map.
     */
    public static IHeaderObject copyIHeaderObject(IHeaderObject object){

        return new HeaderObject(object.isFloat(),object.getNumber(),object.getViewNumber());
    }

    @Override
    public String getParentNum() {
        return parentNum;
    }

    @Override
    public void setParentNum(String parentNum) {
        this.parentNum = parentNum;
    }

}
