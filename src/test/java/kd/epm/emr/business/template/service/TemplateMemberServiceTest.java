/*
 * Tests the member lookups of TemplateMemberServiceImpl through StoreMemberService, made by class
 * name with newInstance over TestModel's model. Each test instance saves a second Entity view EV2
 * holding its own member numbered E1, so lookups must tell members apart by view. The tests cover
 * entries found by quote type and view id or number, ids and names filled into member lists, view
 * pairs, property reference dimensions, instantiation failures and the member message map.
 */
package kd.epm.emr.business.template.service;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;

import kd.epm.emr.business.template.quote.QuoteTypeEnum;
import kd.epm.emr.business.template.service.impl.TemplateMemberServiceImpl;
import kd.epm.emr.common.template.EmrDefaultDimMember;
import kd.epm.emr.support.*;
import kd.epm.epbs.common.model.*;
import kd.epm.epbs.common.util.Pair;

public class TemplateMemberServiceTest {
    private final TestModel m = new TestModel();
    /** A second view of Entity with its own E1. */
    private final long ev2 = TestModel.save("epm_dimensionview", "number", "EV2", "name", "EV2", "model", m.model, "dimension", m.entity).getLong("id");
    /**
     * This member is numbered E1 like the fixture's member but lives in view EV2, so only the view
     * tells the two apart.
     */
    private final long e1b = TestModel.save("epm_member", "number", "E1", "name", "Head office two", "model", m.model, "dimension", m.entity,
            "view", ev2, "parent", 0L, "longnumber", "E1").getLong("id");
    /**
     * The service is created by class name and cast back so the tests can seed its stores
     * directly.
     */
    private final StoreMemberService ms = (StoreMemberService) TemplateMemberServiceImpl.newInstance(StoreMemberService.class.getName(), m.model);

    private static Long id(IBaseEntry e) { return e == null ? null : e.getId(); }

    @Test
    public void getMemberEntryByTypeAndView() {
        // The property value is keyed as property number, an exclamation mark, then the value; the
        // PROPERTY lookup below finds it by Region and North.
        ms.propertyValues.put("Region!North", new PropertyValueEntry(902L, "North", "North", "Region", 10));
        ms.vars.put("V_YEAR", StoreMemberService.property(951L, "Current year", "V_YEAR", null));
        assertEquals(Long.valueOf(m.e1), id(ms.getMemberEntry(QuoteTypeEnum.MEMBER, "Entity", m.e1, m.entityView)));
        assertNull(ms.getMemberEntry(QuoteTypeEnum.MEMBER, "Entity", m.e1, ev2));
        // View numbers work as well as ids: E1 in EV2 is e1b, while E1 in EV is the fixture's
        // member.
        assertEquals(Long.valueOf(e1b), id(ms.getMemberEntry(QuoteTypeEnum.MEMBER, "Entity", "E1", "EV2")));
        assertEquals(Long.valueOf(m.e1), id(ms.getMemberEntry(QuoteTypeEnum.MEMBER, "Entity", "E1", "EV")));
        // A view of 0 or null ignores the view and matches by number alone.
        assertEquals(Long.valueOf(m.e2), id(ms.getMemberEntry(QuoteTypeEnum.MEMBER, "Entity", "E2", 0L)));
        assertEquals(Long.valueOf(m.e2), id(ms.getMemberEntry(QuoteTypeEnum.MEMBER, "Entity", "E2", (Object) null)));
        assertEquals(Long.valueOf(902L), id(ms.getMemberEntry(QuoteTypeEnum.PROPERTY, "Region", "North", (Object) null)));
        // For VAR, the dimension argument plays no part and the variable is found by its number;
        // FIELD finds nothing, and a null type throws.
        assertEquals(Long.valueOf(951L), id(ms.getMemberEntry(QuoteTypeEnum.VAR, "M1", "V_YEAR", (Object) null)));
        assertNull(ms.getMemberEntry(QuoteTypeEnum.FIELD, "Entity", "E1", (Object) null));
        try {
            ms.getMemberEntry(null, "Entity", "E1", (Object) null);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void fillMemberEntryByViewIdAndViewNumber() {
        EmrDefaultDimMember e1 = new EmrDefaultDimMember(5L, "old", "E1", 10);
        EmrDefaultDimMember gone = new EmrDefaultDimMember(6L, "old", "E9", 10);
        EmrDefaultDimMember noNumber = new EmrDefaultDimMember(7L, "keep", null, 10);
        EmrDefaultDimMember ownView = new EmrDefaultDimMember(8L, "old", "E1", 10);
        ownView.setViewId(ev2);
        List<IDimensionMember> list = Arrays.asList(e1, gone, noNumber, ownView);
        // With the view id, E1 gets the stored id and name, while E9 matches nothing and has both
        // cleared. The member without a number keeps 7 and keep, and the member carrying its own
        // view EV2 is filled from e1b.
        ms.fillMemberEntry("Entity", m.entityView, list);
        assertEquals(Arrays.asList(m.e1, null, 7L, e1b), Arrays.asList(e1.getId(), gone.getId(), noNumber.getId(), ownView.getId()));
        assertEquals(Arrays.asList("Head office", null, "keep", "Head office two"),
                Arrays.asList(e1.getName(), gone.getName(), noNumber.getName(), ownView.getName()));
        e1.setId(5L);
        // After E1's id is reset, an unknown view number, a zero view and an empty dimension each
        // leave it untouched; the view number EV then fills it again.
        ms.fillMemberEntry("Entity", "NOVIEW", list);
        ms.fillMemberEntry("Entity", 0L, list);
        ms.fillMemberEntry("", m.entityView, list);
        assertEquals(Long.valueOf(5L), e1.getId());
        ms.fillMemberEntry("Entity", "EV", list);
        assertEquals(Long.valueOf(m.e1), e1.getId());
        assertEquals(Long.valueOf(e1b), ownView.getId());
    }

    @Test
    public void buildViewAndPropertyRefDims() {
        // A Long id gives the pair of id and null, and a String, even an empty one, gives the pair
        // of null and text; zero, an Integer and null give null.
        assertEquals(Pair.onePair(5L, null), ms.buildView(5L));
        assertEquals(Pair.onePair(null, ""), ms.buildView(""));
        assertNull(ms.buildView(0L));
        assertNull(ms.buildView(5));
        assertNull(ms.buildView(null));
        // Two properties refer to Entity and one to no dimension, so the distinct set holds Entity
        // and null.
        ms.properties.addAll(Arrays.asList(StoreMemberService.property(1L, "Region", "Region", "Entity"),
                StoreMemberService.property(2L, "Size", "Size", "Entity"), StoreMemberService.property(3L, "Kind", "Kind", null)));
        assertEquals(2, ms.getAllPropertyRefDimNumbers(m.model).size());
        assertTrue(ms.getAllPropertyRefDimNumbers(m.model).containsAll(Arrays.asList("Entity", null)));
        // When the property query returns null, the result is an empty set rather than an
        // exception.
        StoreMemberService none = new StoreMemberService(m.model) {
            @Override
            public List<PropertyEntry> getAllPropertys(Long modelId, List<String> dimNumbers) {
                return null;
            }
        };
        assertTrue(none.getAllPropertyRefDimNumbers(m.model).isEmpty());
    }

    @Test
    public void newInstanceAndMemberMessageMap() {
        assertEquals(Long.valueOf(m.model), ms.getModelId());
        assertEquals(Long.valueOf(0L), TemplateMemberServiceImpl.newInstance(StoreMemberService.class.getName(), null).getModelId());
        // An unknown class and a class that is not a member service both fail, each wrapped in a
        // RuntimeException whose cause is the lookup or cast error.
        for (String cls : new String[] { "no.such.Service", "java.lang.String" }) {
            try {
                TemplateMemberServiceImpl.newInstance(cls, m.model);
                fail(cls);
            } catch (RuntimeException e) {
                assertTrue(e.getCause() instanceof ClassNotFoundException || e.getCause() instanceof ClassCastException);
            }
        }
        // The map is sorted through a TreeMap for a stable string, and the dimension number is
        // filed under parentnum.
        assertEquals(new TreeMap<>(ms.getDimMemberMessageMap(m.e1, "E1", "Head office", 10, "1", m.entityView, "Entity")).toString(),
                "{id=" + m.e1 + ", name=Head office, number=E1, parentnum=Entity, scope=10, type=1, view=" + m.entityView + "}");
        // A null id and view become 0, an empty type leaves out the type key, and a null dimension
        // gives parentnum null.
        assertEquals("{id=0, name=x, number=E1, parentnum=null, scope=10, view=0}", new TreeMap<>(ms.getDimMemberMessageMap(null, "E1", "x", 10, "", null, null)).toString());
    }
}
