/*
 * Drives TemplateServiceImpl, backed by a StoreMemberService on the test model, in both directions
 * between an ITemplateModel and its member quotes. Saved quotes are assembled into viewpoint and
 * page entries, and a model plus the data areas of a SheetManager are turned into quotes. text()
 * flattens a model into "dim=member" viewpoint pairs and "dim=[members]" page entries, so order
 * and content are checked in one string. Properties, property values and relation fields that the
 * quote builder resolves are registered on the member service before building.
 */
package kd.epm.emr.business.template.service.impl;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.db.DB;
import kd.epm.emr.business.template.*;
import kd.epm.emr.business.template.areasetting.DataAreaSetting;
import kd.epm.emr.business.template.dimension.DefaultDimension;
import kd.epm.emr.business.template.headerarea.*;
import kd.epm.emr.business.template.pagedim.*;
import kd.epm.emr.business.template.quote.TemplateMemberQuote;
import kd.epm.emr.business.template.relation.RelationAreaInfo;
import kd.epm.emr.business.template.service.ITemplateService;
import kd.epm.emr.business.template.viewpointdim.*;
import kd.epm.emr.common.template.EmrDefaultDimMember;
import kd.epm.emr.support.*;
import kd.epm.epbs.common.model.*;
import kd.epm.epbs.common.model.bean.relation.FieldBean;

public class TemplateModelAssemblyTest {
    private final TestModel m = new TestModel();
    private final StoreMemberService ms = new StoreMemberService(m.model);
    private final ITemplateService svc = TemplateServiceImpl.getInstance(ms);

    private EmrTemplateInfo template() {
        EmrTemplateInfo t = new EmrTemplateInfo();
        t.setId(DB.genGlobalLongId());
        t.setNumber("T1");
        t.setName("Template one");
        t.setModelId(m.model);
        t.putSingleSheetParam("bizModel", "BM1");
        return t;
    }

    private TemplateMemberQuote quote(long tpl, long dim, long mem, String useType, long view, int seq) {
        // Type is fixed at "1" and range at "10"; only ids, use type, view and seq vary between
        // calls.
        return new TemplateMemberQuote(m.model, tpl, m.bizModel, dim, mem, "1", useType, "10", view, seq);
    }

    private static EmrDefaultDimMember member(Long id, String number, String viewNumber) {
        EmrDefaultDimMember d = new EmrDefaultDimMember(id, null, number, 10);
        d.setViewNumber(viewNumber);
        d.setType("1");
        return d;
    }

    private static HeaderInfo header(String type, String number, String... members) {
        HeaderInfo h = new HeaderInfo();
        h.setType(type);
        h.setNumber(number);
        for (String n : members) {
            // Each member string is "number:view", so "E1:EV" gives number E1 with view EV;
            // without a colon the view is null.
            h.getHeaderObjects().add(new HeaderObject(false, n.split(":")[0], n.contains(":") ? n.split(":")[1] : null));
        }
        return h;
    }

    private static String text(ITemplateModel<?> tm) {
        // For example, viewpoint Year=FY2026 plus page Entity holding E1 and E2 renders as
        // "Year=FY2026;Entity=[E1, E2]".
        return tm.getViewpointmembentry().stream().map(e -> e.getDimension().getNumber() + "=" + e.getMember().getNumber())
                .collect(Collectors.joining(",")) + ";" + tm.getPagemembentry().stream().map(e -> e.getDimension().getNumber() + "="
                + e.getMembers().stream().map(IDimensionMember::getNumber).collect(Collectors.toList())).collect(Collectors.joining(","));
    }

    @Test
    public void assemblesModelFromViewAndPageQuotes() {
        EmrTemplateInfo t = template();
        // Quotes with use type "1" become viewpoint entries and "2" become page entries, ordered
        // by seq. So Year (seq 0) precedes Version (seq 1), and E1 (seq 2) precedes E2 (seq 3).
        // The Currency quote with member 0 yields a page entry with no members, shown as
        // Currency=[].
        svc.saveTemplate(t, Arrays.asList(new TemplateMemberQuote(m.model, t.getId(), m.bizModel, null, null, "5", "8", "10", 0L, 0),
                quote(t.getId(), m.version, m.actual, "1", m.versionView, 1), quote(t.getId(), m.year, m.fy2026, "1", m.yearView, 0),
                quote(t.getId(), m.entity, m.e2, "2", m.entityView, 3), quote(t.getId(), m.entity, m.e1, "2", m.entityView, 2),
                quote(t.getId(), m.currency, 0L, "2", 0L, 4)));
        // The model is fetched by class, by class name and from a loaded TemplateInfo, and all
        // three must assemble the same result.
        List<ITemplateModel<EmrTemplateInfo>> models = Arrays.asList(svc.getTemplateModel(EmrTemplateInfo.class, t.getId()),
                svc.getTemplateModel(EmrTemplateInfo.class.getName(), t.getId()),
                svc.getTemplateModel(svc.getTemplateInfo(EmrTemplateInfo.class, t.getId(), false)));
        for (ITemplateModel<EmrTemplateInfo> tm : models) {
            assertEquals(Long.valueOf(m.bizModel), tm.getBizModelId());
            assertEquals("Year=FY2026,Version=Actual;Entity=[E1, E2],Currency=[]", text(tm));
            IViewPointDimensionEntry y = tm.getViewpointmembentry().get(0);
            IPageDimensionEntry e = tm.getPagemembentry().get(0);
            // Besides names, this checks that the second page member, E2, gets parent number
            // "Entity". It also checks that the Entity page entry takes its view id and view
            // number from the quotes.
            assertEquals("Year dimension epm_member YV Entity " + m.entityView + " EV", String.join(" ", y.getDimension().getName(),
                    y.getDimension().getMemberModel(), y.getMember().getViewNumber(), e.getMembers().get(1).getParentNum(), "" + e.getViewId(), e.getViewNumber()));
        }
        try {
            svc.getTemplateModel("no.such.Template", t.getId());
            fail();
        } catch (RuntimeException e) {
            // An unknown class name surfaces as a RuntimeException wrapping
            // ClassNotFoundException.
            assertTrue(e.getCause() instanceof ClassNotFoundException);
        }
    }

    @Test
    public void buildsQuotesOfModelAreasHeadersAndRelationArea() {
        // Second business model RM, whose id is expected on the relation-area quotes.
        long rel = TestModel.save("epm_bizmodel", "number", "RM", "name", "Relation", "model", m.model, "modeltype", "2").getLong("id");
        // Property Region (901) on Entity, its value North (902) and RM's field amount (801) are
        // what the builder resolves for the property header and the relation area.
        ms.properties.add(StoreMemberService.property(901L, "Region", "Region", "Entity"));
        ms.propertyValues.put("Region!North", new PropertyValueEntry(902L, "North", "North", "Region", 10));
        ms.relationFields.put("RM", Arrays.asList(new FieldBean(801L, "amount", "Amount")));
        ITemplateModel<EmrTemplateInfo> tm = TemplateModel.getInstance();
        tm.setTemplateBaseInfo(template());
        tm.setBizModelId(m.bizModel);
        SheetManager sm = new SheetManager();
        DataAreaSetting area = new DataAreaSetting();
        DefaultViewPointDimensionEntry av = new DefaultViewPointDimensionEntry();
        // Only dimension Currency and member CNY with view number CV are named here; the builder
        // fills in the ids, as the later check on av shows.
        av.setDimension(new DefaultDimension(null, null, "Currency"));
        av.setMember(member(null, "CNY", "CV"));
        area.addAreaViewpointmembentry(av);
        area.getRowHeaders().add(header("Dimension", "Entity", "E1:EV", "E2:EV", ""));
        area.getRowHeaders().add(header("Property", "Region", "North"));
        area.getRowHeaders().get(1).getHeaderObjects().get(0).setType("2");
        // A1 is listed twice but yields a single quote in the expected list.
        area.getColHeaders().add(header("Dimension", "Account", "A1:AV", "A1:AV"));
        sm.addAreaRange(area);
        DataAreaSetting relArea = new DataAreaSetting();
        relArea.setRelationAreaInfo(new RelationAreaInfo("RM", new ArrayList<>(Arrays.asList("amount", "nofield"))));
        DefaultPageDimensionEntry scope = new DefaultPageDimensionEntry();
        scope.setDimension(new DefaultDimension(null, null, "Entity"));
        scope.setViewNumber("EV");
        // The ids 5 and 6 get replaced: E2 resolves to the stored member, while unknown E9 gets a
        // null id and a quote with member 0.
        scope.addMembers(Arrays.asList(member(5L, "E2", null), member(6L, "E9", null)));
        relArea.getRelationAreaInfo().getMemberScopes().put("Entity", scope);
        relArea.getRowHeaders().add(header("Dimension", "Entity", "E1:EV"));
        sm.addAreaRange(relArea);

        List<TemplateMemberQuote> quotes = svc.buildMemberQuote(tm, sm);
        List<String> got = quotes.stream().map(q -> q.getUseType() + q.getType() + " " + q.getBizModelId() + " "
                + q.getDimensionId() + " " + q.getMemberId() + " " + q.getViewId()).collect(Collectors.toList());
        String b = " " + m.bizModel + " ", r = " " + rel + " ";
        // Each string is use type plus type, then business model, dimension, member and view. "85"
        // is the business model quote and "51" the area viewpoint. "31" and "32" are the row
        // dimension and property headers, and "41" the column header. "44" is the relation field
        // under RM, followed by the Entity scope quotes under RM; the relation area's own E1 row
        // header adds none.
        assertEquals(Arrays.asList("85" + b + "null null 0", "51" + b + m.currency + " " + m.cny + " " + m.currencyView,
                "31" + b + m.entity + " " + m.e1 + " " + m.entityView, "31" + b + m.entity + " " + m.e2 + " " + m.entityView,
                "32" + b + "901 902 0", "41" + b + m.account + " " + m.a1 + " " + m.accountView, "44" + r + "0 801 0",
                "41" + r + m.entity + " " + m.e2 + " " + m.entityView, "41" + r + m.entity + " 0 " + m.entityView), got);
        // Building writes back into its inputs: the viewpoint's dimension id, the property
        // header's id, the scope's view id, E2's stored name "Branch" and E9's cleared id.
        assertEquals(Arrays.asList(m.currency, 901L, m.entityView, "Branch", null), Arrays.asList(av.getDimension().getId(),
                area.getRowHeaders().get(1).getId(), scope.getViewId(), scope.getMembers().get(0).getName(), scope.getMembers().get(1).getId()));
        svc.saveTemplate(tm.getTemplateBaseInfo(), quotes);
        // All nine built quotes are stored, including the one with null dimension and member.
        assertEquals(9, TemplateMemberQuoteServiceImpl.getInstance().queryTemplateMemberQuoteByTempalte("emr_tplmemberquote",
                Arrays.asList(tm.getTemplateBaseInfo().getId()), null).size());
    }

    @Test
    public void savedQuotesAssembleTheSameModel() {
        EmrTemplateInfo t = template();
        ITemplateModel<EmrTemplateInfo> tm = TemplateModel.getInstance();
        tm.setTemplateBaseInfo(t);
        tm.setBizModelId(m.bizModel);
        for (long[] vp : new long[][] { { m.version, m.actual, m.versionView }, { m.year, m.fy2026, m.yearView } }) {
            DefaultViewPointDimensionEntry e = new DefaultViewPointDimensionEntry();
            e.setDimension(new DefaultDimension(vp[0], null, null));
            e.setMember(member(vp[1], vp[0] == m.version ? "OWN" : null, null));
            e.getMember().setViewId(vp[2]);
            tm.addViewpointmembentry(e);
        }
        DefaultPageDimensionEntry entity = new DefaultPageDimensionEntry();
        entity.setDimension(new DefaultDimension(m.entity, null, null));
        entity.addMembers(Arrays.asList(member(m.e2, null, null), member(m.e1, null, null)));
        DefaultPageDimensionEntry period = new DefaultPageDimensionEntry();
        period.setDimension(new DefaultDimension(m.period, null, null));
        tm.addPagemembentrys(Arrays.asList(entity, period));
        SheetManager sm = new SheetManager();
        DataAreaSetting area = new DataAreaSetting();
        area.getRowHeaders().add(header("Dimension", "Account", "A2:AV"));
        sm.addAreaRange(area);
        List<TemplateMemberQuote> quotes = svc.buildMemberQuote(tm, sm);
        // The first quote is skipped. Seqs run 0 and 1 over the two viewpoints, then 2 to 4 over
        // E2, E1 and the empty Period entry, and restart at 0 for the Account header quote.
        assertEquals("0 1 2 3 4 0", quotes.stream().map(q -> "" + q.getSeq()).skip(1).collect(Collectors.joining(" ")));
        svc.saveTemplate(t, quotes);
        // When read back, order follows seq and member numbers come from the store, so the "OWN"
        // number set on Version becomes Actual.
        assertEquals("Version=Actual,Year=FY2026;Entity=[E2, E1],Period=[]", text(svc.getTemplateModel(EmrTemplateInfo.class, t.getId())));
        // fillDimMemberNumber fills only missing numbers on the in-memory model: Year and the
        // Entity members get theirs, while Version keeps "OWN".
        svc.fillDimMemberNumber(tm);
        assertEquals("Version=OWN,Year=FY2026;Entity=[E2, E1],Period=[]", text(tm));
    }
}
