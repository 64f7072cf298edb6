/*
 * Saves four member quotes in setUp, three for T1 and one for T2, all under one business model.
 * Each test then reads them back through the service's query methods, checks existMember, or
 * replaces and deletes quotes per template, and the counts asserted below follow from those four
 * rows. The asserts show that the sixth constructor argument is the type and the seventh is the
 * use type: the row with type "5" comes back with use type "8".
 */
package kd.epm.emr.business.template.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.epm.emr.business.template.quote.TemplateMemberQuote;
import kd.epm.emr.business.template.service.ITemplateMemberQuoteService;
import kd.epm.emr.support.TestModel;

import org.junit.Before;
import org.junit.Test;

/** Member quotes saved, replaced, deleted and queried through TemplateMemberQuoteServiceImpl. */
public class TemplateMemberQuoteServiceTest {
    /**
     * Entity name passed as the first argument of every service call.
     */
    private static final String Q = "emr_tplmemberquote";
    /**
     * Fixed template ids: T1 gets three seeded quotes and T2 gets one.
     */
    private static final long T1 = 501L, T2 = 502L;
    private TestModel m;
    private ITemplateMemberQuoteService svc;

    @Before
    public void setUp() {
        m = new TestModel();
        svc = TemplateMemberQuoteServiceImpl.getInstance();
        svc.saveTemplateMemberQuote(Q, Arrays.asList(
                new TemplateMemberQuote(m.model, T1, m.bizModel, 0L, 0L, "5", "8", "10", 0L, 0),
                new TemplateMemberQuote(m.model, T1, m.bizModel, m.entity, m.e1, "1", "3", "10", m.entityView, 1),
                new TemplateMemberQuote(m.model, T1, m.bizModel, m.version, m.actual, "1", "1", "10", m.versionView, 2),
                new TemplateMemberQuote(m.model, T2, m.bizModel, m.entity, m.e1, "2", "2", "20", m.entityView, 0)));
    }

    @Test
    public void savedQuotesAreQueriedByTemplate() {
        List<TemplateMemberQuote> all = svc.queryTemplateMemberQuoteByTempalte(Q, Collections.singletonList(T1), null);
        assertEquals(3, all.size());
        // Here the type list filters on use type. Of T1's rows only the version quote has use type
        // "1", and T2's row has use type "2", so two of the four rows come back.
        List<TemplateMemberQuote> view = svc.queryTemplateMemberQuoteByTempalte(Q, Arrays.asList(T1, T2), Arrays.asList("1", "2"));
        assertEquals(2, view.size());
        // get() throws when no T1 row is in the filtered result, which fails the test before the
        // field checks run.
        TemplateMemberQuote q = view.stream().filter(e -> e.getTemplateId() == T1).findFirst().get();
        assertEquals(m.version, (long) q.getDimensionId());
        assertEquals(m.actual, (long) q.getMemberId());
        assertEquals(m.versionView, (long) q.getViewId());
        assertEquals("1", q.getType());
        assertEquals("10", q.getRange());
        assertEquals(2, q.getSeq());
    }

    @Test
    public void queriesByMemberAndBizModel() {
        assertEquals(2, svc.queryTemplateMemberQuoteByMember(Q, Collections.singletonList(m.e1), null).size());
        // Two seeded quotes hold m.e1 and one holds m.actual; narrowing to "2" leaves only T2's
        // row.
        List<TemplateMemberQuote> prop = svc.queryTemplateMemberQuoteByMember(Q, Arrays.asList(m.e1, m.actual), Collections.singletonList("2"));
        assertEquals(1, prop.size());
        assertEquals(T2, (long) prop.get(0).getTemplateId());
        assertEquals(4, svc.queryTemplateMemberQuoteByBizModel(Q, Collections.singletonList(m.bizModel), null).size());
        // For business-model queries the list filters on type: only the first seeded row has type
        // "5", and its use type is "8".
        List<TemplateMemberQuote> biz = svc.queryTemplateMemberQuoteByBizModel(Q, Collections.singletonList(m.bizModel), Collections.singletonList("5"));
        assertEquals(1, biz.size());
        assertEquals("8", biz.get(0).getUseType());
        // An unknown business model gives an empty list, not null.
        assertTrue(svc.queryTemplateMemberQuoteByBizModel(Q, Collections.singletonList(999L), null).isEmpty());
    }

    @Test
    public void existMemberWithAndWithoutType() {
        assertTrue(svc.existMember(Q, m.actual, null));
        assertTrue(svc.existMember(Q, m.e1, "2"));
        assertFalse(svc.existMember(Q, m.actual, "2"));
        // m.e2 is in no seeded quote, so the answer is false whatever type is passed.
        assertFalse(svc.existMember(Q, m.e2, ""));
    }

    @Test
    public void replaceAndDeletePerTemplate() {
        // Saving with a template id replaces only that template's quotes: T1's three rows become
        // the single m.e2 row, while T2 keeps its row.
        svc.saveTemplateMemberQuote(Q, T1, Collections.singletonList(
                new TemplateMemberQuote(m.model, T1, m.bizModel, m.entity, m.e2, "1", "4", "10", m.entityView, 0)));
        List<TemplateMemberQuote> t1 = svc.queryTemplateMemberQuoteByTempalte(Q, Collections.singletonList(T1), null);
        assertEquals(1, t1.size());
        assertEquals(m.e2, (long) t1.get(0).getMemberId());
        assertEquals(1, svc.queryTemplateMemberQuoteByTempalte(Q, Collections.singletonList(T2), null).size());
        // replacing with nothing leaves the template without quotes
        svc.saveTemplateMemberQuote(Q, T1, null);
        assertTrue(svc.queryTemplateMemberQuoteByTempalte(Q, Collections.singletonList(T1), null).isEmpty());

        // The unknown id 999 goes along with T2 and raises no error. Afterwards no quote of the
        // business model remains, because T1 was already emptied above.
        svc.deleteTemplateMemberQuote(Q, Arrays.asList(T2, 999L));
        assertFalse(svc.existMember(Q, m.e1, null));
        assertTrue(svc.queryTemplateMemberQuoteByBizModel(Q, Collections.singletonList(m.bizModel), null).isEmpty());
    }
}
