/*
 * Builds a fresh model on each construction: it empties the stores and the thread cache, then
 * saves rows in dependency order, so each row can hold the ids of rows saved before it. The order
 * is model, domain, six dimensions, one view per dimension, their members, and then the business
 * model. Tests refer to the stored rows through the ids kept in the public final fields.
 */
package kd.epm.emr.support;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.olap.OlapCubeStore;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Shared test data: clears the platform stand-in's store and cube store, then stores a small model
 * as the host would (dimensions with views and members, a business model on cube C1, a domain).
 */
public class TestModel {
    public final long model, domain, bizModel;
    public final long entity, account, currency, version, year, period;
    public final long entityView, accountView, currencyView, versionView, yearView, periodView;
    public final long entityRoot, e1, e2, accountRoot, a1, a2, currencyRoot, dc, cny, actual, fy2026, p1;

    public TestModel() {
        // Runs before any save, so rows and cached values left by an earlier test on this thread
        // cannot show up in this model.
        MemoryStore.reset();
        OlapCubeStore.clear();
        ThreadCache.clear();
        // The model is saved first because every later row stores its id in a model field.
        model = id(save("epm_model", "number", "M1", "name", "Model one"));
        domain = id(save("epm_businessdomain", "number", "D1", "name", "Domain one", "model", model));
        // Arguments are number, dimtype, dseq and isshowview; dseq runs 1 to 6 and only Currency
        // shows its view.
        entity = dimension("Entity", "Entity", 1, false);
        account = dimension("Account", "Account", 2, false);
        currency = dimension("Currency", "Currency", 3, true);
        version = dimension("Version", "Version", 4, false);
        year = dimension("Year", "Year", 5, false);
        period = dimension("Period", "Period", 6, false);
        entityView = view("EV", entity);
        accountView = view("AV", account);
        currencyView = view("CV", currency);
        versionView = view("VV", version);
        yearView = view("YV", year);
        periodView = view("PV", period);
        // A parent of 0 marks a root, which member saves with isleaf false; Actual, FY2026 and P1
        // are such roots with no children, while E1, E2, A1, A2, DC and CNY hang under a root and
        // are leaves.
        entityRoot = member("Entity", "All entities", entity, entityView, 0L);
        e1 = member("E1", "Head office", entity, entityView, entityRoot);
        e2 = member("E2", "Branch", entity, entityView, entityRoot);
        accountRoot = member("Account", "All accounts", account, accountView, 0L);
        a1 = member("A1", "Cash", account, accountView, accountRoot);
        a2 = member("A2", "Sales", account, accountView, accountRoot);
        currencyRoot = member("Currency", "All currencies", currency, currencyView, 0L);
        dc = member("DC", "Default currency", currency, currencyView, currencyRoot);
        cny = member("CNY", "Yuan", currency, currencyView, currencyRoot);
        actual = member("Actual", "Actual", version, versionView, 0L);
        fy2026 = member("FY2026", "2026", year, yearView, 0L);
        p1 = member("P1", "January", period, periodView, 0L);
        DynamicObject bm = BusinessDataServiceHelper.newDynamicObject("epm_bizmodel");
        bm.set("number", "BM1");
        bm.set("name", "Business model one");
        bm.set("model", model);
        bm.set("modeltype", "1");
        bm.set("cube", "C1");
        // Adds one dimensionentry row per dimension, in the same order as their dseq.
        for (long dim : new long[] { entity, account, currency, version, year, period }) {
            bm.getDynamicObjectCollection("dimensionentry").addNew().set("dimension", dim);
        }
        // Saved directly rather than through save because the entry rows have to be filled in on
        // the object first.
        bizModel = id((DynamicObject) SaveServiceHelper.save(new DynamicObject[] { bm })[0]);
    }

    private long dimension(String number, String type, int seq, boolean showView) {
        // shortnumber is the first two characters of the number, so "Entity" gives "En"; a number
        // shorter than two characters would throw StringIndexOutOfBoundsException.
        return id(save("epm_dimension", "number", number, "name", number + " dimension", "shortnumber", number.substring(0, 2),
                "model", model, "membermodel", "epm_member", "dimtype", type, "dseq", seq, "isshowview", showView));
    }

    private long view(String number, long dim) {
        return id(save("epm_dimensionview", "number", number, "name", number + " view", "model", model, "dimension", dim));
    }

    private long member(String number, String name, long dim, long view, long parent) {
        // longnumber is the member's own number, not a path through its parent.
        return id(save("epm_member", "number", number, "name", name, "model", model, "dimension", dim, "view", view,
                "parent", parent, "longnumber", number, "isleaf", parent != 0L));
    }

    /** Stores one row of an entity, given as property, value pairs, and returns the saved row. */
    public static DynamicObject save(String entityNumber, Object... values) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entityNumber);
        // values must alternate name and value; with an odd count the last name has no partner and
        // values[i + 1] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < values.length; i += 2) {
            row.set((String) values[i], values[i + 1]);
        }
        return (DynamicObject) SaveServiceHelper.save(new DynamicObject[] { row })[0];
    }

    private static long id(DynamicObject row) {
        return row.getLong("id");
    }
}
