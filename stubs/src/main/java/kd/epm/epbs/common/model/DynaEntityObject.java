/**
 * Stand-in for the EPM base library's DynaEntityObject: a map of field values of one entity row (id, number,
 * name, data entity number ...) that loads from a DynamicObject and turns back into one (genDynamicObject,
 * entries included: a field holding a list of DynaEntryObject gives the rows of that entry).
 */
package kd.epm.epbs.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.function.Supplier;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.orm.ORM;
import kd.epm.epbs.common.util.IDUtils;

public class DynaEntityObject implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    /** Key of the data entity number; kept in this object's own map under exactly this name. */
    protected static final String DATA_ENTITY_NUMBER = "dataEntityNumber";

    private LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public Object put(String key, Object value) {
        return values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) values.get(key);
    }

    /**
     * Removes a field. A dotted key "entry.field" that is not a field of its own removes that field from
     * every entry object held under "entry".
     */
    public Object remove(String key) {
        if (values.containsKey(key)) {
            return values.remove(key);
        }
        int dot = key.indexOf('.');
        if (dot > 0 && values.get(key.substring(0, dot)) instanceof Collection) {
            for (Object e : (Collection<?>) values.get(key.substring(0, dot))) {
                if (e instanceof DynaEntityObject) {
                    ((DynaEntityObject) e).remove(key.substring(dot + 1));
                }
            }
        }
        return null;
    }

    /** A copy with its own map; lists of entry objects are copied with copies of their entries. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        DynaEntityObject copy = (DynaEntityObject) super.clone();
        copy.values = new LinkedHashMap<>(values);
        for (Map.Entry<String, Object> e : copy.values.entrySet()) {
            if (e.getValue() instanceof List) {
                List<Object> list = new ArrayList<>();
                for (Object item : (List<?>) e.getValue()) {
                    list.add(item instanceof DynaEntityObject ? ((DynaEntityObject) item).clone() : item);
                }
                e.setValue(list);
            }
        }
        return copy;
    }

    public String getDataEntityNumber() {
        return (String) values.get(DATA_ENTITY_NUMBER);
    }

    public void setDataEntityNumber(String dataEntityNumber) {
        values.put(DATA_ENTITY_NUMBER, dataEntityNumber);
    }

    /** The id, null when none was set. */
    public Long getId() {
        Object id = get("id");
        return id == null ? null : IDUtils.toLong(id);
    }

    public void setId(Long id) {
        put("id", id);
    }

    public String getNumber() {
        return get("number");
    }

    public void setNumber(String number) {
        put("number", number);
    }

    /** The name as held: a String or a multi-language text. */
    public Object getName() {
        return get("name");
    }

    public void setName(Object name) {
        put("name", name);
    }

    /** Whether a loaded row's type has a property (partial loads have only the selected ones). */
    public static Predicate<String> getPexist(DynamicObject dyna) {
        DataEntityPropertyCollection props = dyna.getDynamicObjectType().getProperties();
        return props::containsKey;
    }

    /** The supplied value when the property exists, else the default. */
    public static <T> T defaultIfNotExist(Predicate<String> pexist, String property, T defaultValue, Supplier<T> supplier) {
        return pexist.test(property) ? supplier.get() : defaultValue;
    }

    /** The id a reference property holds (0 when empty). */
    public static Long getDynaId(DynamicObject dyna, String property) {
        Object v = dyna.get(property);
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        return IDUtils.toLong(v);
    }

    /** "entry.field" for every field of the entry's rows; empty when there is no such entry. */
    public static Set<String> getEntryFields(DataEntityPropertyCollection properties, String entryName) {
        Set<String> fields = new LinkedHashSet<>();
        DynamicProperty entry = properties.get(entryName);
        if (entry != null && entry.isEntry()) {
            for (DynamicProperty p : entry.getItemType().getProperties()) {
                if (p.getAliasOf() == null) {
                    fields.add(entryName + "." + p.getName());
                }
            }
        }
        return fields;
    }

    /** An empty row of this object's data entity (an entry's row type for "entity.entry"). */
    public DynamicObject newSimpleDynamicObject() {
        return ORM.create().newDynamicObject(getDataEntityNumber());
    }

    /** A row holding this object's plain fields (entries left out). */
    public DynamicObject convert2SimpleDynamicObject() {
        DynamicObject dyna = newSimpleDynamicObject();
        for (DynamicProperty p : dyna.getDynamicObjectType().getProperties()) {
            Object v = get(p.getName());
            if (!p.isEntry() && p.getAliasOf() == null && v != null) {
                dyna.set(p.getName(), v);
            }
        }
        return dyna;
    }

    /**
     * The whole row to save: plain fields, plus for every entry the rows that each held entry object gives.
     * An object without an id gets a new one first.
     */
    public DynamicObject genDynamicObject() {
        if (IDUtils.isNull(getId())) {
            setId(DB.genGlobalLongId());
        }
        DynamicObject dyna = convert2SimpleDynamicObject();
        AtomicInteger incrementer = new AtomicInteger(0);
        for (DynamicProperty p : dyna.getDynamicObjectType().getProperties()) {
            Object v = get(p.getName());
            if (p.isEntry() && v instanceof Collection) {
                DynamicObjectCollection rows = dyna.getDynamicObjectCollection(p.getName());
                for (Object item : (Collection<?>) v) {
                    if (item instanceof DynaEntryObject) {
                        rows.addAll(((DynaEntryObject) item).genDynamicObjectCollection(dyna, incrementer));
                    }
                }
            }
        }
        return dyna;
    }
}
