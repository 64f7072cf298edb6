/*
 * Tests TemplateCatalogServiceImpl on a catalog tree built before each test: a root with children
 * A (sequence 0) and B (sequence 3), and A2 under A, with template T1 in A, T2 in A2 and T3 in B.
 * The checks cover root creation once per model, the next child sequence, swapping sequences, and
 * deleting catalogs while moving their templates to the nearest surviving parent.
 */
package kd.epm.emr.business.template.service.impl;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.emr.business.template.service.ITemplateCatalogService;
import kd.epm.emr.support.TestModel;

public class TemplateCatalogServiceTest {
    private static final String C = "emr_templatecatalog", T = "emr_templateentity";
    private final ITemplateCatalogService service = TemplateCatalogServiceImpl.getInstance();
    private TestModel m;
    private long root, a, b, a2;

    @Before
    public void setUp() {
        m = new TestModel();
        service.createCatalogRoot(C, m.model);
        // No filter is used, because the root is the only catalog at this point.
        root = QueryServiceHelper.queryOne(C, "id", null).getLong("id");
        a = catalog("A", root, 0);
        b = catalog("B", root, 3);
        a2 = catalog("A2", a, 0);
        TestModel.save(T, "number", "T1", "model", m.model, "templatecatalog", a);
        TestModel.save(T, "number", "T2", "model", m.model, "templatecatalog", a2);
        TestModel.save(T, "number", "T3", "model", m.model, "templatecatalog", b);
    }

    private long catalog(String number, long parent, int seq) {
        return TestModel.save(C, "number", number, "parent", parent, "model", m.model, "sequence", seq).getLong("id");
    }

    private static DynamicObjectCollection rows(String entity, String fields) {
        return QueryServiceHelper.query(entity, fields, null, "number");
    }

    private static long catalogOf(String template) {
        return QueryServiceHelper.queryOne(T, "templatecatalog", new QFilter("number", "=", template).toArray()).getLong("templatecatalog");
    }

    @Test
    public void createRootOncePerModel() {
        DynamicObject r = QueryServiceHelper.queryOne(C, "id,number,longnumber,parent,level,masterid,model", new QFilter("id", "=", root).toArray());
        assertEquals("root", r.getString("longnumber"));
        assertEquals(0L, r.getLong("parent"));
        assertEquals(1, r.getInt("level"));
        assertEquals(root, r.getLong("masterid"));
        // A second call for the same model, a call with a null model and a call with an empty
        // entity name all add nothing, leaving root, A, B and A2.
        service.createCatalogRoot(C, m.model);
        service.createCatalogRoot(C, null);
        service.createCatalogRoot("", m.model);
        assertEquals(4, rows(C, "id").size());
        // a model that already has catalogs, but no root, gets none
        long m2 = TestModel.save("epm_model", "number", "M2").getLong("id");
        TestModel.save(C, "number", "X", "model", m2);
        service.createCatalogRoot(C, m2);
        assertEquals(1, QueryServiceHelper.query(C, "id", new QFilter("model", "=", m2).toArray()).size());
    }

    @Test
    public void nextSequenceAndSwap() {
        // The test expects one past the highest child sequence: root's children 0 and 3 give 4,
        // and A's single child 0 gives 1. No children, or an unknown model, gives 0.
        assertEquals(4, service.getCurrentSequence(C, m.model, root));
        assertEquals(1, service.getCurrentSequence(C, m.model, a));
        assertEquals(0, service.getCurrentSequence(C, m.model, b));
        assertEquals(0, service.getCurrentSequence(C, 999L, root));
        // Swapping A and B exchanges 0 and 3; swapping A with itself, or B with an unknown id,
        // changes nothing.
        service.swapCatalogSeq(C, a, b);
        service.swapCatalogSeq(C, a, a);
        service.swapCatalogSeq(C, b, 424242L);
        assertEquals(3, seq(a));
        assertEquals(0, seq(b));
    }

    private static int seq(long id) {
        return QueryServiceHelper.queryOne(C, "sequence", new QFilter("id", "=", id).toArray()).getInt("sequence");
    }

    @Test
    public void deleteMovesTemplatesToParent() {
        // the first catalog's parent is itself deleted: refused, nothing changes
        try {
            service.deleteCatalog(C, Arrays.asList(a2, a), T);
            fail();
        } catch (KDBizException expected) {
            assertEquals(4, rows(C, "id").size());
        }
        // the move fails (unknown template entity): the delete is undone with it
        try {
            // Here A comes before A2, so the parent check passes and the failure comes from the
            // move, still as an IllegalArgumentException.
            service.deleteCatalog(C, Arrays.asList(a, a2), "emr_nosuchentity");
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(4, rows(C, "id").size());
            assertEquals(a, catalogOf("T1"));
        }
        // An empty list deletes nothing.
        service.deleteCatalog(C, Collections.emptyList(), T);
        // A and A2 are deleted together: T2 ends in root rather than the deleted A, T3 stays in B,
        // and only root and B remain.
        service.deleteCatalog(C, Arrays.asList(a, a2), T);
        assertEquals(2, rows(C, "id").size());
        assertEquals(root, catalogOf("T1"));
        assertEquals(root, catalogOf("T2"));
        assertEquals(b, catalogOf("T3"));
    }
}
