/**
 * Stand-in for the EPM base library's DynaEntryObject: the field values of one entry row, its data entity
 * number being "entity.entry"; gives its rows to the parent's DynamicObject (genDynamicObjectCollection).
 */
package kd.epm.epbs.common.model;

import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class DynaEntryObject extends DynaEntityObject {
    private static final long serialVersionUID = 1L;

    public int getSeq() {
        Object seq = get("seq");
        return seq instanceof Number ? ((Number) seq).intValue() : 0;
    }

    public void setSeq(int seq) {
        put("seq", seq);
    }

    /** "entry.field" keys name this entry's own field "field". */
    @Override
    public Object remove(String key) {
        String number = getDataEntityNumber();
        String entry = number == null ? null : number.substring(number.lastIndexOf('.') + 1);
        if (entry != null && key.startsWith(entry + ".")) {
            key = key.substring(entry.length() + 1);
        }
        return super.remove(key);
    }

    /** The rows this object gives to the entry of parent: here one row of its fields (seq from incrementer when unset). */
    public DynamicObjectCollection genDynamicObjectCollection(DynamicObject parent, AtomicInteger incrementer) {
        DynamicObject row = convert2SimpleDynamicObject();
        int next = incrementer.getAndIncrement();
        if (get("seq") == null && row.getDynamicObjectType().getProperties().containsKey("seq")) {
            row.set("seq", next);
        }
        DynamicObjectCollection coll = new DynamicObjectCollection(row.getDynamicObjectType(), parent);
        coll.add(row);
        return coll;
    }
}
