/*
 * Tests how the module's data-permission handlers turn catalog grants into template groups,
 * catalog ids or template groups by type. setUp builds two models whose catalogs share long
 * numbers, with templates in groups 11 to 16. collect builds an EmrBizPermContext for a type and
 * permission kind, attaches a fresh EmrBizTmpManagerPermHandler and runs the host's collect on it.
 * Results are compared as sets, so their order is not checked.
 */
package kd.epm.emr.business.dataperm;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import kd.epm.emr.support.TestModel;
import kd.epm.epbs.business.permission.data.context.BizPermContext;
import kd.epm.epbs.business.permission.data.context.IBizDataPermHandler;
import kd.epm.epbs.common.cache.permset.bean.DataPermMemItem;
import kd.epm.epbs.common.enums.DataPermTypeEnum;

public class DataPermHandlersTest {
    private static final String C = "emr_templatecatalog", T = "emr_templateentity";
    private TestModel m;
    /**
     * Catalog ids of model M1, and with the suffix _2 those of M2; M2's root id is not kept.
     */
    private long m2, root, a, ab, abc, b, bx, a_2, ab_2, by_2;

    /** Model M1: root, root.A, root.A.AB, root.A.AB.ABC, root.B, root.B.BX; model M2: root, root.A, root.A.AB, root.B.BY. */
    @Before
    public void setUp() {
        m = new TestModel();
        m2 = TestModel.save("epm_model", "number", "M2").getLong("id");
        root = cat("root", "root", m.model);
        a = cat("A", "root.A", m.model);
        ab = cat("AB", "root.A.AB", m.model);
        abc = cat("ABC", "root.A.AB.ABC", m.model);
        b = cat("B", "root.B", m.model);
        bx = cat("BX", "root.B.BX", m.model);
        cat("root", "root", m2);
        a_2 = cat("A", "root.A", m2);
        ab_2 = cat("AB", "root.A.AB", m2);
        by_2 = cat("BY", "root.B.BY", m2);
        // Catalog A holds two templates of group 11. The root catalogs and M2's A and AB hold
        // none, and M2's BY holds group 16.
        tpl(a, 11L);
        tpl(a, 11L);
        tpl(ab, 12L);
        tpl(abc, 13L);
        tpl(b, 14L);
        tpl(bx, 15L);
        tpl(by_2, 16L);
    }

    private static long cat(String number, String longnumber, long model) {
        return TestModel.save(C, "number", number, "longnumber", longnumber, "model", model).getLong("id");
    }

    private static void tpl(long catalog, long group) {
        // The template number comes from the catalog id, so the two templates in A share a number.
        TestModel.save(T, "number", "T" + catalog, "templatecatalog", catalog, "group", group);
    }

    private static Map<String, List<DataPermMemItem>> grant(String item, DataPermMemItem... members) {
        Map<String, List<DataPermMemItem>> grants = new HashMap<>();
        grants.put(item, Arrays.asList(members));
        return grants;
    }

    private static DataPermMemItem catalog(long id) {
        return new DataPermMemItem(C, id);
    }

    private static Set<Long> set(Long... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    /**
     * type selects what the handler collects. As the assertions show, VIEW results are keyed "1"
     * and EDIT results "2".
     */
    private Map<String, Collection<Long>> collect(int type, DataPermTypeEnum permType, Map<String, List<DataPermMemItem>> grants) {
        EmrBizPermContext ctx = new EmrBizPermContext(m.model, C, permType);
        ctx.setType(type);
        EmrBizTmpManagerPermHandler handler = new EmrBizTmpManagerPermHandler();
        ctx.setHandler(handler);
        return IBizDataPermHandler.collect(handler, ctx, grants);
    }

    @Test
    public void catalogsBecomeTemplateGroups() {
        // p1 grants catalog A and template group 99 directly; p2 also grants an id that is no
        // catalog. Only groups of templates held in a granted catalog itself count: A gives 11,
        // not the 12 and 13 held by its descendants.
        Map<String, List<DataPermMemItem>> grants = grant("p1", catalog(a), new DataPermMemItem(T, 99L));
        grants.put("p2", Arrays.asList(catalog(a), catalog(b), catalog(424242L)));
        grants.put("p3", Arrays.asList(catalog(root)));
        EmrBizDataPermHandler handler = new EmrBizDataPermHandler();
        Map<String, Collection<Long>> res = IBizDataPermHandler.collect(handler,
                new BizPermContext(m.model, T, DataPermTypeEnum.VIEW), grants);
        assertEquals(set(99L, 11L), new HashSet<>(res.get("p1")));
        assertEquals(set(11L, 14L), new HashSet<>(res.get("p2")));
        // a catalog holding no template grants nothing (no descendants)
        assertFalse(res.containsKey("p3"));
        // Covers the groups of every template in both models, with 11 listed once.
        assertEquals(set(11L, 12L, 13L, 14L, 15L, 16L), new HashSet<>(handler.getAllMemberIds()));
    }

    @Test
    public void viewCatalogs() {
        // M2's root.A maps onto M1 by number with M1's descendants; group 14 reaches M1's root.B
        Map<String, Collection<Long>> res = collect(1, DataPermTypeEnum.VIEW, grant("p1", catalog(a_2), new DataPermMemItem(T, 14L)));
        // Type 1 returns a_2 itself, M1's A with its ancestor root and its descendants AB and ABC,
        // and root.B through group 14. p1 keeps the granted group 14.
        assertEquals(set(a_2, root, a, ab, abc, b), new HashSet<>(res.get("1")));
        assertFalse(res.get("1").contains(ab_2));
        assertEquals(set(14L), new HashSet<>(res.get("p1")));
        // a catalog granted in the model brings its ancestors and descendants
        res = collect(1, DataPermTypeEnum.EDIT, grant("p1", catalog(ab)));
        assertEquals(set(root, a, ab, abc), new HashSet<>(res.get("2")));
    }

    @Test
    public void editCatalogs() {
        // Type 2 keeps a_2 and M1's descendants of A but no ancestors. A template grant alone
        // leaves the "2" list empty.
        Map<String, Collection<Long>> res = collect(2, DataPermTypeEnum.EDIT, grant("p1", catalog(a_2)));
        assertEquals(set(a_2, ab, abc), new HashSet<>(res.get("2")));
        res = collect(2, DataPermTypeEnum.EDIT, grant("p1", new DataPermMemItem(T, 14L)));
        assertTrue(res.get("2").isEmpty());
    }

    @Test
    public void templatesAndCacheKeys() {
        // Type 3 yields the template groups in catalog A and its descendants: 11, 12 and 13.
        Map<String, Collection<Long>> res = collect(3, DataPermTypeEnum.VIEW, grant("p1", catalog(a)));
        assertEquals(set(11L, 12L, 13L), new HashSet<>(res.get("1")));
        // With b and a_2 granted, the result holds 14, 15, 12 and 13, and not group 11 of catalog
        // A.
        res = collect(4, DataPermTypeEnum.EDIT, grant("p1", catalog(b), catalog(a_2)));
        assertEquals(set(14L, 15L, 12L, 13L), new HashSet<>(res.get("2")));
        // no catalog granted: nothing under the type
        res = collect(4, DataPermTypeEnum.EDIT, grant("p1", new DataPermMemItem(T, 14L)));
        assertFalse(res.containsKey("2"));
        Set<String> keys = new HashSet<>();
        // Types 1 to 4 must give four distinct toString values.
        for (int type = 1; type <= 4; type++) {
            EmrBizPermContext ctx = new EmrBizPermContext(m.model, C, DataPermTypeEnum.VIEW);
            ctx.setType(type);
            keys.add(ctx.toString());
        }
        assertEquals(4, keys.size());
    }
}
