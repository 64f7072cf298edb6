/*
 * Round-trips EmrTemplateInfo through TemplateServiceImpl.getInstance(null), a service given no
 * member service. It covers what a save writes and a load returns, how a second save replaces
 * sheets and quotes, and how invalid quotes stop a save before any write. It also covers the
 * delete, lookup and catalog-move helpers. setUp makes a fresh TestModel and two catalogs, C1 and
 * C2. template() fills every field a test reads back, and quoteCount queries the quote table
 * itself, so counts do not depend on the service under test.
 */
package kd.epm.emr.business.template.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.emr.business.template.EmrTemplateInfo;
import kd.epm.emr.business.template.TemplateInfo;
import kd.epm.emr.business.template.TemplateSheet;
import kd.epm.emr.business.template.quote.TemplateMemberQuote;
import kd.epm.emr.business.template.service.ITemplateService;
import kd.epm.emr.support.TestModel;

import org.junit.Before;
import org.junit.Test;

/** Templates stored, loaded, deleted and looked up through TemplateServiceImpl. */
public class TemplateStoreTest {
    private static final String TPL = "emr_templateentity", QUOTE = "emr_tplmemberquote";
    private TestModel m;
    private ITemplateService svc;
    /**
     * Ids of catalogs C1 and C2, saved in setUp.
     */
    private long cat1, cat2;

    @Before
    public void setUp() {
        m = new TestModel();
        svc = TemplateServiceImpl.getInstance(null);
        cat1 = TestModel.save("emr_templatecatalog", "number", "C1", "model", m.model).getLong("id");
        cat2 = TestModel.save("emr_templatecatalog", "number", "C2", "model", m.model).getLong("id");
    }

    private EmrTemplateInfo template(String number, long catalog) {
        EmrTemplateInfo t = new EmrTemplateInfo();
        // Each call gets a new id unless a test overwrites it, as the refused-save test does to
        // aim a second object at the stored row.
        t.setId(DB.genGlobalLongId());
        t.setNumber(number);
        t.setName(number + " name");
        t.setModelId(m.model);
        t.setTemplatecatalog(catalog);
        t.setBusinessDomain(m.domain);
        t.setData("data " + number);
        t.setSpreadJson("spread " + number);
        // The sheet parameter checked after every reload.
        t.putSingleSheetParam("rowcolDims", Arrays.asList("Entity", "Account"));
        return t;
    }

    private List<TemplateMemberQuote> quotes(long templateId) {
        // Returned as a mutable list so a test can append invalid rows. It holds one business
        // model quote and one version viewpoint quote.
        return new ArrayList<>(Arrays.asList(
                new TemplateMemberQuote(m.model, templateId, m.bizModel, 0L, 0L, "5", "8", "10", 0L, 0),
                new TemplateMemberQuote(m.model, templateId, m.bizModel, m.version, m.actual, "1", "1", "10", m.versionView, 1)));
    }

    private int quoteCount(long templateId) {
        return QueryServiceHelper.query(QUOTE, "id", new QFilter("template", "=", templateId).toArray()).size();
    }

    @Test
    public void savedTemplateLoadsBackWithItsFields() {
        EmrTemplateInfo t = template("T1", cat1);
        t.setTemplatetype("2");
        t.setStatus("1");
        t.setGroup(7L);
        t.setVersionNumber(new BigDecimal("1.5"));
        t.setModifyTime(new Date(2000L));
        t.setExpiringdate(new Date(9000L));
        t.putParam("k", "v");
        svc.saveTemplate(t, quotes(t.getId()));

        EmrTemplateInfo back = svc.getTemplateInfo(EmrTemplateInfo.class, t.getId(), false);
        assertEquals("T1", back.getNumber());
        assertEquals("T1 name", back.getNameString());
        assertEquals(cat1, back.getTemplatecatalogId());
        assertEquals("2", back.getTemplatetype());
        assertEquals("1", back.getStatus());
        assertEquals(7L, back.getGroup());
        // compareTo is used rather than equals, since BigDecimal equals also compares scale: 1.5
        // and 1.50 compare as 0 but are not equal.
        assertEquals(0, new BigDecimal("1.5").compareTo(back.getVersionNumber()));
        assertEquals(new Date(2000L), back.getModifyTime());
        assertEquals(new Date(9000L), back.getExpiringdate());
        // The effective date is never set here, so whatever default the template holds must
        // round-trip.
        assertEquals(t.getEffectivedate(), back.getEffectivedate());
        assertEquals("v", back.getParamsByCustom().get("k"));
        assertEquals(m.domain, (long) back.getBusinessDomain());
        // Data, spread JSON and sheet parameters all sit on the one default sheet.
        assertEquals(1, back.getTemplateSheet().size());
        assertEquals("data T1", back.getData());
        assertEquals(Arrays.asList("Entity", "Account"), back.getSingleSheetParam("rowcolDims"));
        assertEquals(2, quoteCount(t.getId()));

        // base info only: no sheets until getData / getSpreadJson load them
        EmrTemplateInfo simple = svc.getSimpleTemplateInfo(EmrTemplateInfo.class, t.getId());
        assertEquals("T1", simple.getNumber());
        assertTrue(simple.getTemplateSheet().isEmpty());
        assertEquals("spread T1", simple.getSpreadJson());
        assertEquals("data T1", simple.getData());
        // loadTemplateSheet(true) fills the sheet list that the simple load left empty.
        simple.loadTemplateSheet(true);
        assertEquals(1, simple.getTemplateSheet().size());
        // a template never stored has no sheet to load
        EmrTemplateInfo unsaved = new EmrTemplateInfo();
        unsaved.setId(12345L);
        assertEquals("", unsaved.getData());

        // A null quote list is accepted.
        svc.saveTemplate(template("T2", cat2), null);
        // Filtered by catalog C2, ordered by number, at most 10 rows; T1 is in C1, so only T2
        // matches.
        List<EmrTemplateInfo> list = svc.getSimpleTemplateInfo(EmrTemplateInfo.class,
                new QFilter[] { new QFilter("templatecatalog", "=", cat2) }, "number", 10);
        assertEquals(1, list.size());
        assertEquals("T2", list.get(0).getNumber());
        assertTrue(list.get(0).getTemplateSheet().isEmpty());
    }

    @Test
    public void saveReplacesWhatTheTemplateHad() {
        EmrTemplateInfo t = template("T1", cat1);
        // The template now holds its default sheet plus "second", so the first save stores two
        // sheets.
        TemplateSheet second = new TemplateSheet(t);
        second.setSheetName("second");
        t.getTemplateSheet().add(second);
        svc.saveTemplate(t, quotes(t.getId()));

        // a loaded template saved again keeps its sheet parameters, and loses the sheet it dropped
        EmrTemplateInfo back = svc.getTemplateInfo(EmrTemplateInfo.class, t.getId(), false);
        assertEquals(2, back.getTemplateSheet().size());
        back.getTemplateSheet().remove(1);
        back.setName("renamed");
        // Only the first quote is passed. The count of 1 afterwards shows that the save replaces
        // the stored quotes rather than adding to them.
        svc.saveTemplate(back, quotes(t.getId()).subList(0, 1));
        EmrTemplateInfo again = svc.getTemplateInfo(EmrTemplateInfo.class, t.getId(), false);
        assertEquals("renamed", again.getNameString());
        assertEquals(1, again.getTemplateSheet().size());
        assertEquals(Arrays.asList("Entity", "Account"), again.getSingleSheetParam("rowcolDims"));
        assertEquals(1, quoteCount(t.getId()));
    }

    @Test
    public void badQuotesAreRefusedBeforeAnythingIsWritten() {
        // A dimension of the model that, by the error asserted below, is not among the business
        // model's dimensions.
        long extraDim = TestModel.save("epm_dimension", "number", "Extra", "name", "Extra", "model", m.model,
                "membermodel", "epm_member", "dimtype", "Extra", "dseq", 7).getLong("id");
        // A second view of Entity; the quote pairing m.e1 with it is refused.
        long ev2 = TestModel.save("epm_dimensionview", "number", "EV2", "name", "EV2 view", "model", m.model,
                "dimension", m.entity).getLong("id");
        EmrTemplateInfo t = template("T1", cat1);
        svc.saveTemplate(t, quotes(t.getId()));

        List<TemplateMemberQuote> bad = quotes(t.getId());
        // Each of these five rows breaks one rule: unknown business model 999, a dimension outside
        // the business model, m.e1 under view EV2, unknown member 4242 and unknown view 777.
        bad.add(new TemplateMemberQuote(m.model, t.getId(), 999L, 0L, 0L, "5", "8", "10", 0L, 2));
        bad.add(new TemplateMemberQuote(m.model, t.getId(), m.bizModel, extraDim, 0L, "1", "1", "10", 0L, 3));
        bad.add(new TemplateMemberQuote(m.model, t.getId(), m.bizModel, m.entity, m.e1, "1", "1", "10", ev2, 4));
        bad.add(new TemplateMemberQuote(m.model, t.getId(), m.bizModel, m.entity, 4242L, "1", "1", "10", m.entityView, 5));
        bad.add(new TemplateMemberQuote(m.model, t.getId(), m.bizModel, m.entity, m.e2, "1", "1", "10", 777L, 6));
        EmrTemplateInfo changed = template("T1", cat1);
        // Same id as the stored template, so a save that went through would overwrite its name.
        changed.setId(t.getId());
        changed.setName("changed");
        try {
            svc.saveTemplate(changed, bad);
            fail();
        } catch (KDBizException e) {
            // The message has exactly one line per bad row. So every problem is collected before
            // the save fails, and the two valid rows add no line.
            List<String> msg = Arrays.asList(e.getMessage().split("\n"));
            assertTrue(msg.contains("业务模型999不存在。"));
            assertTrue(msg.contains("维度" + extraDim + "在业务模型Business model one中不存在。"));
            assertTrue(msg.contains("成员Head office在视图EV2 view中不存在。"));
            assertTrue(msg.contains("成员4242不存在。"));
            assertTrue(msg.contains("视图777不存在。"));
            assertEquals(5, msg.size());
        }
        // The stored name and both quotes are unchanged, so nothing was written.
        assertEquals("T1 name", svc.getSimpleTemplateInfo(EmrTemplateInfo.class, t.getId()).getNameString());
        assertEquals(2, quoteCount(t.getId()));
        // The valid pair on its own yields an empty problem list.
        assertTrue(svc.validateMemberQuote(quotes(t.getId())).isEmpty());
    }

    @Test
    public void deleteRemovesTemplatesAndTheirQuotes() {
        EmrTemplateInfo t1 = template("T1", cat1), t2 = template("T2", cat1);
        svc.saveTemplate(t1, quotes(t1.getId()));
        svc.saveTemplate(t2, quotes(t2.getId()));
        // The unknown id 12345 is ignored: only t1 and its quotes go, and t2 keeps its two quotes.
        svc.deleteTemplate(EmrTemplateInfo.class, Arrays.asList(t1.getId(), 12345L));
        assertFalse(QueryServiceHelper.exists(TPL, t1.getId()));
        assertEquals(0, quoteCount(t1.getId()));
        assertTrue(QueryServiceHelper.exists(TPL, t2.getId()));
        assertEquals(2, quoteCount(t2.getId()));
    }

    @Test
    public void lookups() {
        EmrTemplateInfo t1 = template("T1", cat1), t2 = template("T2", cat2);
        // Business domain 0 keeps t2 out of the domain lookup below.
        t2.setBusinessDomain(0L);
        svc.saveTemplate(t1, quotes(t1.getId()));
        svc.saveTemplate(t2, null);
        List<Long> both = Arrays.asList(t1.getId(), t2.getId());

        Map<Long, kd.bos.dataentity.Tuple<String, String>> names = svc.getTemplateNumberName(TPL, both);
        // item1 holds the number and item2 the name.
        assertEquals("T2", names.get(t2.getId()).item1);
        assertEquals("T1 name", names.get(t1.getId()).item2);
        assertEquals("T1", svc.queryTemplateDyns(TPL, Collections.singletonList(t1.getId()),
                new ArrayList<>(Arrays.asList("number"))).get(0).getString("number"));

        Map<Long, List<TemplateSheet>> sheets = svc.getTemplateSheet(TPL, Arrays.asList(t1.getId(), 12345L),
                new ArrayList<>(Arrays.asList(TemplateInfo.SHEETENTRY_SHEETPARAMS)));
        // Only ids with a stored template get a map key, and 12345 has none.
        assertEquals(1, sheets.size());
        assertEquals(Arrays.asList("Entity", "Account"), sheets.get(t1.getId()).get(0).getParam("rowcolDims"));

        assertEquals(Collections.singletonList(t1.getId()),
                svc.getTemplateIdsByBusinessDomain(TPL, m.model, Collections.singletonList(m.domain)));

        // templates of the old catalogs move to the new one; the rest of the row stays
        svc.updateTemplateCatalog(TPL, Arrays.asList(cat1, 54321L), cat2);
        EmrTemplateInfo moved = svc.getTemplateInfo(EmrTemplateInfo.class, t1.getId(), false);
        assertEquals(cat2, moved.getTemplatecatalogId());
        assertEquals("data T1", moved.getData());
        // No template is left in C1, so this move changes nothing, and t2, which was never in C1,
        // still reports C2.
        svc.updateTemplateCatalog(TPL, Collections.singletonList(cat1), 54321L);
        assertEquals(cat2, svc.getSimpleTemplateInfo(EmrTemplateInfo.class, t2.getId()).getTemplatecatalogId());
    }
}
