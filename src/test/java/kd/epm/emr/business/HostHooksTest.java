/*
 * Drives this module's hooks through the base library's own entry points: member and
 * business-model delete checks, adding view dimensions to a business model, the member picker
 * parameters and the licence control. Before any test, three classes are loaded by name. Each test
 * then builds a fresh TestModel, saves templates and their member quotes through
 * TemplateServiceImpl, and calls a host entry point. Helpers turn the results into sorted strings,
 * so the assertions do not depend on the order the host returns.
 */
package kd.epm.emr.business;

import static org.junit.Assert.*;

import java.util.*;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.emr.business.licence.EmrLicenceControl;
import kd.epm.emr.business.model.f7.EmrMemberF7Parameter;
import kd.epm.emr.business.model.f7.EmrPeriodMemberF7Parameter;
import kd.epm.emr.business.template.EmrTemplateInfo;
import kd.epm.emr.business.template.quote.TemplateMemberQuote;
import kd.epm.emr.business.template.service.impl.TemplateMemberQuoteServiceImpl;
import kd.epm.emr.business.template.service.impl.TemplateServiceImpl;
import kd.epm.emr.support.TestModel;
import kd.epm.epbs.business.model.bizmodel.muitlref.BizModelMuitlEnableRefHelper;
import kd.epm.epbs.business.model.bizmodel.muitlref.BizModelMuitlRefParam;
import kd.epm.epbs.business.model.bizmodel.ref.BizModelDeleteRefHelper;
import kd.epm.epbs.business.model.bizmodel.ref.BizModelRefResult;
import kd.epm.epbs.business.model.memberref.MemberRefHelper;
import kd.epm.epbs.business.model.memberref.MemberRefResult;
import kd.epm.epbs.business.model.memberref.RefBean;
import kd.epm.epbs.common.enums.model.RefBizTypeEnum;

/** The hooks the base library runs, called through the host's entry points. */
public class HostHooksTest {

    /**
     * Class.forName with one argument also initialises each class, so their static initialisers
     * run once before the first test calls into the host.
     */
    @BeforeClass
    public static void loadRegistrations() throws Exception {
        Class.forName("kd.epm.emr.business.model.memberref.EmrMemberRefHelper");
        Class.forName("kd.epm.emr.business.model.bizmodelref.EmrBizModelDeleteRefHelper");
        Class.forName("kd.epm.emr.business.model.bizmodelenable.EmrBizModelMuitlEnableRefHelper");
    }

    /** Quote: bizmodel, dimension, member, type, use type, view, seq. */
    private static TemplateMemberQuote q(TestModel m, long bizModel, Long dim, Long member, String type, String use, long view, int seq) {
        // The second argument is always null and the fixed "10" is passed for every quote; the
        // template id is not known yet and is set later by template().
        return new TemplateMemberQuote(m.model, null, bizModel, dim, member, type, use, "10", view, seq);
    }

    /**
     * Saves a template with a new global id, the given number and the name "<number> name", and
     * returns the id. A non-null rowcol stores both the row/column dimension numbers and the
     * business model number "BM1" as single-sheet params; the member-check tests pass null and
     * leave both unset.
     */
    private static long template(TestModel m, String number, List<String> rowcol, TemplateMemberQuote... quotes) {
        EmrTemplateInfo t = new EmrTemplateInfo();
        t.setId(DB.genGlobalLongId());
        t.setNumber(number);
        t.setName(number + " name");
        t.setModelId(m.model);
        if (rowcol != null) {
            t.putSingleSheetParam("rowcolDims", rowcol);
            t.putSingleSheetParam("bizModel", "BM1");
        }
        // Quotes are built before the template id exists, so each one gets it here, before the
        // single save call stores template and quotes together.
        for (TemplateMemberQuote quote : quotes) {
            quote.setTemplateId(t.getId());
        }
        TemplateServiceImpl.getInstance(null).saveTemplate(t, Arrays.asList(quotes));
        return t.getId();
    }

    /**
     * Renders each reference as id:number:name and sorts, e.g. member e1 quoted by T1 becomes
     * "<e1>:T1:T1 name", so lists compare regardless of the host's order.
     */
    private static List<String> refs(List<RefBean> refs) {
        return refs.stream().map(r -> r.getId() + ":" + r.getNumber() + ":" + r.getName()).sorted().collect(Collectors.toList());
    }

    private static List<String> sorted(String... items) {
        return Arrays.stream(items).sorted().collect(Collectors.toList());
    }

    /**
     * Reads a template's stored quotes back as sorted useType/dimension/member/view/seq strings; a
     * business-model quote saved with null dimension and member reads back as "8/0/0/0/0", so
     * stored nulls come back as 0.
     */
    private static List<String> quotes(long templateId) {
        return TemplateMemberQuoteServiceImpl.getInstance().queryTemplateMemberQuoteByTempalte("emr_tplmemberquote", Arrays.asList(templateId), null)
                .stream().map(e -> e.getUseType() + "/" + e.getDimensionId() + "/" + e.getMemberId() + "/" + e.getViewId() + "/" + e.getSeq())
                .sorted().collect(Collectors.toList());
    }

    // ---- member delete check

    @Test
    public void j1QuotedMemberIsRefusedThroughTheHost() {
        TestModel m = new TestModel();
        // Entity member e1 is quoted once, in T1: its check must fail with the template kind and
        // one reference. e2 is quoted nowhere, so its check passes.
        template(m, "T1", null, q(m, m.bizModel, m.entity, m.e1, "1", "1", m.entityView, 0));
        MemberRefResult r = MemberRefHelper.check(m.model, m.entity, Arrays.asList(m.e1), false);
        assertFalse(r.isSuccess());
        assertEquals(RefBizTypeEnum.TEMPLATE, r.getRefBizType());
        assertEquals(sorted(m.e1 + ":T1:T1 name"), refs(r.getRefList()));
        assertTrue(MemberRefHelper.check(m.model, m.entity, Arrays.asList(m.e2), false).isSuccess());
    }

    @Test
    public void j1OneEntryPerMemberAndTemplateNullIdsAndEmptyListPass() {
        TestModel m = new TestModel();
        // e1 twice in T1 (view and page), e1 and a1 in T2, e2 quoted nowhere
        template(m, "T1", null, q(m, m.bizModel, m.entity, m.e1, "1", "1", m.entityView, 0), q(m, m.bizModel, m.entity, m.e1, "1", "2", m.entityView, 1));
        template(m, "T2", null, q(m, m.bizModel, m.entity, m.e1, "1", "3", m.entityView, 0), q(m, m.bizModel, m.account, m.a1, "1", "4", m.accountView, 0));
        // The list mixes a quoted entity member, account member a1, an unquoted member and a null.
        // The expected references give one entry per member and template: e1's two quotes in T1
        // make one T1 entry, and a1 is reported from T2 although the check names the entity
        // dimension.
        MemberRefResult r = MemberRefHelper.check(m.model, m.entity, Arrays.asList(m.e1, m.a1, m.e2, null), false);
        assertFalse(r.isSuccess());
        assertEquals(sorted(m.a1 + ":T2:T2 name", m.e1 + ":T1:T1 name", m.e1 + ":T2:T2 name"), refs(r.getRefList()));
        assertTrue(MemberRefHelper.check(m.model, m.entity, Arrays.asList(m.e2, null), false).isSuccess());
        // Only null and 0 ids, which match no quote, pass.
        assertTrue(MemberRefHelper.check(m.model, m.entity, Arrays.asList((Long) null, 0L), false).isSuccess());
        // An empty list passes, here with the last flag set to true.
        assertTrue(MemberRefHelper.check(m.model, m.entity, Collections.emptyList(), true).isSuccess());
    }

    // ---- business model delete check

    @Test
    public void j2QuotedBusinessModelIsRefusedThroughTheHost() {
        TestModel m = new TestModel();
        // T1 quotes the business model only through a use-type 8 quote with no dimension or
        // member, and that alone makes the delete check fail.
        template(m, "T1", Arrays.asList("Entity"), q(m, m.bizModel, null, null, "5", "8", 0L, 0));
        BizModelRefResult r = BizModelDeleteRefHelper.check(m.bizModel, m.model);
        assertFalse(r.isSuccess());
        assertEquals(RefBizTypeEnum.TEMPLATE, r.getRefBizType());
        assertEquals(sorted(m.bizModel + ":T1:T1 name"), refs(r.getRefList()));
    }

    @Test
    public void j2FieldQuotesCountMemberQuotesAndUnquotedModelsDoNot() {
        TestModel m = new TestModel();
        // rel is a type-2 model quoted by type-4 quotes with dimension 0 and member ids 777 and
        // 778; other and free are type-1 models, other quoted only by a type-1 quote with null
        // dimension, free quoted nowhere.
        long rel = TestModel.save("epm_bizmodel", "number", "RM", "name", "Relation", "model", m.model, "modeltype", "2").getLong("id");
        long other = TestModel.save("epm_bizmodel", "number", "BM2", "name", "Other", "model", m.model, "modeltype", "1").getLong("id");
        long free = TestModel.save("epm_bizmodel", "number", "BM3", "name", "Free", "model", m.model, "modeltype", "1").getLong("id");
        template(m, "T1", null, q(m, rel, 0L, 777L, "4", "4", 0L, 0));
        template(m, "T2", null, q(m, rel, 0L, 778L, "4", "4", 0L, 0), q(m, other, null, null, "1", "1", 0L, 0));
        // rel is refused once per template, T1 and T2, even though T2 also quotes other. other's
        // plain member quote does not count, so other passes, and free passes as well.
        BizModelRefResult r = BizModelDeleteRefHelper.check(rel, m.model);
        assertFalse(r.isSuccess());
        assertEquals(sorted(rel + ":T1:T1 name", rel + ":T2:T2 name"), refs(r.getRefList()));
        assertTrue(BizModelDeleteRefHelper.check(other, m.model).isSuccess());
        assertTrue(BizModelDeleteRefHelper.check(free, m.model).isSuccess());
    }

    // ---- view dimension added to a business model

    @Test
    public void j3AddedViewDimensionsBecomeViewQuotesOfTheTemplates() {
        TestModel m = new TestModel();
        // T1 has Entity and Account as row/column dimensions and only the business-model quote.
        // Adding currency with its view must add one use-1 quote at the currency root member with
        // seq 0, and must keep the 8/0/0/0/0 quote.
        long t = template(m, "T1", Arrays.asList("Entity", "Account"), q(m, m.bizModel, null, null, "5", "8", 0L, 0));
        BizModelMuitlRefParam added = new BizModelMuitlRefParam();
        added.getDimIdAndViewIdMap().put(m.currency, m.currencyView);
        assertTrue(BizModelMuitlEnableRefHelper.execute(m.model, m.bizModel, added).isSuccess());
        assertEquals(Arrays.asList("1/" + m.currency + "/" + m.currencyRoot + "/" + m.currencyView + "/0", "8/0/0/0/0"), quotes(t));
    }

    @Test
    public void j3SkipsRowColAndQuotedDimensionsNumbersAfterThemAndLeavesOtherTemplates() {
        TestModel m = new TestModel();
        // T1 already quotes version with seq 0 and year with seq 1. T2 has empty row/column
        // dimensions. T3 belongs to another business model, BM2.
        long t1 = template(m, "T1", Arrays.asList("Entity", "Account"), q(m, m.bizModel, null, null, "5", "8", 0L, 0),
                q(m, m.bizModel, m.version, m.actual, "1", "1", m.versionView, 0), q(m, m.bizModel, m.year, m.fy2026, "1", "2", m.yearView, 1));
        long t2 = template(m, "T2", new ArrayList<>(), q(m, m.bizModel, null, null, "5", "8", 0L, 0));
        long other = TestModel.save("epm_bizmodel", "number", "BM2", "name", "Other", "model", m.model, "modeltype", "1").getLong("id");
        long t3 = template(m, "T3", new ArrayList<>(), q(m, other, null, null, "5", "8", 0L, 0));
        List<String> before1 = quotes(t1), before3 = quotes(t3);
        // a null parameter and an empty map change nothing
        assertTrue(BizModelMuitlEnableRefHelper.execute(m.model, m.bizModel, null).isSuccess());
        assertTrue(BizModelMuitlEnableRefHelper.execute(m.model, m.bizModel, new BizModelMuitlRefParam()).isSuccess());
        assertEquals(before1, quotes(t1));
        BizModelMuitlRefParam added = new BizModelMuitlRefParam();
        // Of the five dimensions added, entity is a row/column dimension of T1, and version and
        // year are already quoted there. So T1 gains only currency and period, with seqs 2 and 3,
        // following its highest seq of 1.
        for (long[] dv : new long[][] { { m.entity, m.entityView }, { m.version, m.versionView }, { m.year, m.yearView },
                { m.currency, m.currencyView }, { m.period, m.periodView } }) {
            added.getDimIdAndViewIdMap().put(dv[0], dv[1]);
        }
        assertTrue(BizModelMuitlEnableRefHelper.execute(m.model, m.bizModel, added).isSuccess());
        List<String> now1 = quotes(t1);
        now1.removeAll(before1);
        assertEquals(2, now1.size());
        // The substring from the last '/' keeps just the seq, e.g. "/2"; comparing as a set leaves
        // open which new dimension gets which seq.
        Set<String> seqs = now1.stream().map(s -> s.substring(s.lastIndexOf('/'))).collect(Collectors.toSet());
        assertEquals(new HashSet<>(Arrays.asList("/2", "/3")), seqs);
        // Currency is quoted at its root member and period at member p1, each with its own view.
        assertTrue(now1.stream().allMatch(s -> s.startsWith("1/" + m.currency + "/" + m.currencyRoot + "/" + m.currencyView + "/")
                || s.startsWith("1/" + m.period + "/" + m.p1 + "/" + m.periodView + "/")));
        // T2 has no row/column dimensions and only the business-model quote, so all five
        // dimensions are added: 1 + 5 = 6 quotes.
        assertEquals(6, quotes(t2).size());
        // T3 belongs to another business model, so its quotes must stay exactly as before.
        assertEquals(before3, quotes(t3));
    }

    // ---- member pickers

    @Test
    public void j4MemberPickerFromAStoredDimension() {
        TestModel m = new TestModel();
        // A picker built from the stored currency dimension id must use the module's own picker
        // and property forms and show views.
        EmrMemberF7Parameter byId = new EmrMemberF7Parameter(m.model, m.currency);
        assertEquals(Arrays.asList("emr_memberf7", "emr_memberf8", "emr_memberf8_float", "emr_propertydefined", "emr_propertydefinedvalue"),
                Arrays.asList(byId.getF7FormId(), byId.getF8FormId(), byId.getF8FloatFormId(), byId.getCustomPropertyForm(), byId.getCustomPropertyValueForm()));
        assertTrue(byId.isShowView());
        EmrMemberF7Parameter byNumber = new EmrMemberF7Parameter(m.model, "Entity");
        // A dimension number resolves to that dimension's id in the model, and this picker for
        // Entity does not show views. An unknown number must throw KDBizException.
        assertEquals(Long.valueOf(m.entity), byNumber.getDimensionId());
        assertFalse(byNumber.isShowView());
        // Passing the loaded dimension object gives the same show-view result as passing its id.
        assertTrue(new EmrMemberF7Parameter(m.model, BusinessDataServiceHelper.loadSingle(m.currency, "epm_dimension")).isShowView());
        try {
            new EmrMemberF7Parameter(m.model, "NoSuchDim");
            fail();
        } catch (KDBizException expected) {
        }
    }

    @Test
    public void j4PeriodPickerTakesShowViewFromThePeriodDimension() {
        TestModel m = new TestModel();
        // Built from the year and period ids: the picker's dimension is the period, not the year.
        EmrPeriodMemberF7Parameter byId = new EmrPeriodMemberF7Parameter(m.model, m.year, m.period);
        assertEquals(Arrays.asList("emr_period_memberf7", "emr_period_memberf8", "emr_propertydefined", "emr_propertydefinedvalue"),
                Arrays.asList(byId.getF7FormId(), byId.getF8FormId(), byId.getCustomPropertyForm(), byId.getCustomPropertyValueForm()));
        assertEquals(Long.valueOf(m.period), byId.getDimensionId());
        assertFalse(byId.isShowView());
        // isshowview is set on the stored period dimension before byNumber is built, and byNumber
        // then shows views, so the flag is read from the period dimension when the picker is
        // built.
        DynamicObject period = BusinessDataServiceHelper.loadSingle(m.period, "epm_dimension");
        period.set("isshowview", true);
        SaveServiceHelper.save(new DynamicObject[] { period });
        EmrPeriodMemberF7Parameter byNumber = new EmrPeriodMemberF7Parameter(m.model, "Year", "Period");
        assertEquals("Year", byNumber.getYearDimensionNumber());
        assertTrue(byNumber.isShowView());
    }

    // ---- licence

    @Test
    public void j7LicensedFormsAreRefusedAndTheMapIsReadOnly() {
        // Each listed form id must be refused by checkFormLicence; the form id is the assertion
        // message, so a failure names the form.
        EmrLicenceControl control = new EmrLicenceControl();
        for (String form : new String[] { "emr_report_list", "emr_rule_list", "emr_templatelist_report", "epdm_etl_task",
                "epdm_importscheme", "emr_etl_task", "emr_importscheme" }) {
            assertFalse(form, control.checkFormLicence(form));
        }
        // An anonymous subclass reaches getFormLicence and ReportObjId from its instance
        // initialiser. Both the outer map and the set inside it must reject changes with
        // UnsupportedOperationException.
        new EmrLicenceControl() {
            {
                try {
                    getFormLicence().put("x", new HashSet<>(Arrays.asList("bos_list")));
                    fail();
                } catch (UnsupportedOperationException expected) {
                }
                try {
                    getFormLicence().get(ReportObjId).remove("emr_report_list");
                    fail();
                } catch (UnsupportedOperationException expected) {
                }
            }
        };
        // After the attempted removal, the first instance still refuses the report list form.
        assertFalse(control.checkFormLicence("emr_report_list"));
    }
}
