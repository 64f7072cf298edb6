/*
 * Exercises the static helpers of ReportMDDataHelper against a context over TestModel's model and
 * business model. Fixed members gathered from a domain and from viewpoint entries go into a
 * SaveCommandInfo, which is then saved and queried through OlapServiceImpl. Other tests cover
 * dropping deleted float rows, the per-dimension member existence check, and three header helpers
 * that select dimension headers, flatten them into tuples and fill a row's header objects by
 * index.
 */
package kd.epm.emr.business.template.helper;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.olap.common.CellSet;
import kd.bos.olap.dataSources.SaveCommandInfo;
import kd.bos.olap.dataSources.SelectCommandInfo;
import kd.epm.emr.business.template.ReportContext;
import kd.epm.emr.business.template.arearangedim.DefaultRowColDimensionEntry;
import kd.epm.emr.business.template.areasetting.DataAreaSetting;
import kd.epm.emr.business.template.dimension.DefaultDimension;
import kd.epm.emr.business.template.headerarea.HeaderInfo;
import kd.epm.emr.business.template.headerarea.HeaderObject;
import kd.epm.emr.business.template.headerarea.IHeaderInfo;
import kd.epm.emr.business.template.headerarea.IHeaderObject;
import kd.epm.emr.business.template.partition.RowColPartition;
import kd.epm.emr.business.template.service.impl.OlapServiceImpl;
import kd.epm.emr.business.template.service.impl.TranNumberServiceImpl;
import kd.epm.emr.business.template.viewpointdim.DefaultViewPointDimensionEntry;
import kd.epm.emr.business.template.viewpointdim.IViewPointDimensionEntry;
import kd.epm.emr.common.spread.domain.Domain;
import kd.epm.emr.common.spread.model.DimMember;
import kd.epm.emr.common.spread.model.Dimension;
import kd.epm.emr.common.template.Tuple;
import kd.epm.emr.support.TestModel;
import kd.epm.epbs.common.model.DefaultDimMember;

public class ReportMDDataHelperTest {
    private TestModel t;
    private ReportContext ctx;

    @Before
    public void setUp() {
        t = new TestModel();
        ctx = new ReportContext(t.model, t.bizModel);
    }

    /**
     * A null dimension or member leaves that part of the entry null; these are the entries that
     * addFixDimension must skip.
     */
    private static IViewPointDimensionEntry vp(String dim, String member) {
        DefaultViewPointDimensionEntry e = new DefaultViewPointDimensionEntry();
        e.setDimension(dim == null ? null : new DefaultDimension(1L, dim, dim));
        e.setMember(member == null ? null : new DefaultDimMember(2L, member, member, 0));
        return e;
    }

    /**
     * The objects are copied into a mutable list, and a null object may be passed and keeps its
     * position in that list.
     */
    private static HeaderInfo header(String number, String type, IHeaderObject... objects) {
        HeaderInfo h = new HeaderInfo();
        h.setNumber(number);
        h.setType(type);
        h.setHeaderObjects(new ArrayList<>(Arrays.asList(objects)));
        return h;
    }

    /** Fixed members from a domain (DC translated) and from viewpoint entries carry a save into the cube. */
    @Test
    public void fixedDimensionsFromDomainAndViewpoint() {
        Domain domain = new Domain();
        // DC belongs to Currency and Actual to Version; the expected fixed members show DC as CNY
        // and Actual unchanged.
        domain.addMember(new DimMember("DC", "DC", t.dc, new Dimension("Currency", "Currency", "epm_member")));
        domain.addMember(new DimMember("Actual", "Actual", t.actual, new Dimension("Version", "Version", "epm_member")));
        SaveCommandInfo info = new SaveCommandInfo();
        info.addDimensions("Entity", "Account").addMeasures("FMONEY");
        TranNumberServiceImpl tran = new TranNumberServiceImpl(ctx);
        ReportMDDataHelper.addFixDimension(domain, info, tran);
        // Of these four entries, Year FY2026 and Period P1 are kept, while the Period entry
        // without a member and the member without a dimension add nothing.
        ReportMDDataHelper.addFixDimension(Arrays.asList(vp("Year", "FY2026"), vp("Period", null), vp(null, "P1"), vp("Period", "P1")), info, tran);
        // A null list adds nothing; the cast picks the viewpoint-list overload.
        ReportMDDataHelper.addFixDimension((List<IViewPointDimensionEntry>) null, info, tran);
        assertEquals("[Currency=CNY, Version=Actual, Year=FY2026, Period=P1]", info.getFixedDimensions().toString());
        CellSet cs = new CellSet();
        // The cell names only Entity and Account, and the fixed members supply its Currency,
        // Version, Year and Period.
        cs.set(new String[] { "E1", "A1" }, "FMONEY", 5);
        OlapServiceImpl svc = new OlapServiceImpl(ctx);
        svc.saveData(info, cs, false, false);
        SelectCommandInfo sel = new SelectCommandInfo();
        sel.addDimensions("Currency", "Version", "Year", "Period").addMeasures("FMONEY");
        // Querying by the four fixed dimensions alone finds the value 5, keyed by the members
        // joined with bars plus the measure.
        assertEquals("{CNY|Actual|FY2026|P1|FMONEY=5}", svc.queryData(sel).toString());
    }

    /** Deleted float rows on a floating member missing from the model go; other rows (non-float positions too) stay. */
    @Test
    public void filterNotExitMembsDropsRowsOfMissingFloatMembers() {
        // Account sits on rows and Entity on columns, with a partition in which only Entity
        // floats.
        DataAreaSetting area = new DataAreaSetting();
        area.getRowdims().add("Account");
        area.getColdims().add("Entity");
        RowColPartition partition = new RowColPartition();
        for (String dim : new String[] { "Account", "Entity" }) {
            DefaultRowColDimensionEntry e = new DefaultRowColDimensionEntry();
            e.setDimension(new DefaultDimension(1L, dim, dim));
            e.setFloat("Entity".equals(dim));
            partition.addOneRowColDimensionEntry(e);
        }
        DataAreaSetting.FloatInfo floatInfo = new DataAreaSetting.FloatInfo();
        floatInfo.setPartition(partition);
        area.getFloatInfos().add(floatInfo);
        // Three deleted float rows are keyed by Account then Entity member: E1 exists, so its row
        // stays; E9 is missing, so its row goes; and the row with A9 stays because Account does
        // not float.
        area.addDelFloatValue(Arrays.asList("A1", "E1"), 1);
        area.addDelFloatValue(Arrays.asList("A1", "E9"), 2);
        area.addDelFloatValue(Arrays.asList("A9", "E2"), 3);
        ReportMDDataHelper.filterNotExitMembs(area, ctx);
        Map<List<String>, Object> expected = new HashMap<>();
        expected.put(Arrays.asList("A1", "E1"), 1);
        expected.put(Arrays.asList("A9", "E2"), 3);
        assertEquals(expected, area.getDelFloatValues());
    }

    /** Missing members of a dimension; an empty set answers without a query (no context needed). */
    @Test
    public void batCheckMemberIsExistOlap() {
        // Only E9 of the three is reported missing.
        assertEquals(Collections.singleton("E9"),
                ReportMDDataHelper.batCheckMemberIsExistOlap("Entity", new HashSet<>(Arrays.asList("E1", "E2", "E9")), ctx));
        assertEquals(Collections.singleton("A1"),
                ReportMDDataHelper.batCheckMemberIsExistOlap("Entity", Collections.singleton("A1"), ctx));
        // An empty set returns an empty result even with a null context, so no lookup is made.
        assertTrue(ReportMDDataHelper.batCheckMemberIsExistOlap("Entity", new HashSet<>(), null).isEmpty());
    }

    /** filterIHeaderInfo, genTuples and fillHeaderObject over dimension headers, skipping other headers. */
    @Test
    public void headerHelpers() {
        HeaderObject e1 = new HeaderObject(false, "E1", null), e2 = new HeaderObject(false, "E2", null), a1 = new HeaderObject(false, "A1", null);
        // The Entity header holds a null object ahead of E1 and E2, which shifts their indexes to
        // 1 and 2.
        HeaderInfo entity = header("Entity", IHeaderInfo.DIMENSION, null, e1, e2);
        HeaderInfo account = header("Account", IHeaderInfo.DIMENSION, a1);
        HeaderInfo seq = header("Seq", IHeaderInfo.SEQ, new HeaderObject(false, "1", null));
        Map<String, IHeaderInfo> rowCol = new HashMap<>();
        // The SEQ header is skipped and both dimension headers are keyed by number, so the result
        // is true.
        assertTrue(ReportMDDataHelper.filterIHeaderInfo(Arrays.asList(entity, seq, account), rowCol));
        assertEquals(new HashSet<>(Arrays.asList("Entity", "Account")), rowCol.keySet());
        HeaderInfo blank = header("Year", IHeaderInfo.DIMENSION, new HeaderObject(false, "", null));
        // A dimension header whose object has an empty number makes the result false even beside a
        // valid Account header; an empty list is false too.
        assertFalse(ReportMDDataHelper.filterIHeaderInfo(Arrays.asList(blank, account), new HashMap<>()));
        assertFalse(ReportMDDataHelper.filterIHeaderInfo(new ArrayList<>(), new HashMap<>()));

        StringBuilder tuples = new StringBuilder();
        // Each tuple pairs a dimension header's number with one of its objects, in order; the null
        // object yields a null second value, and the SEQ header gives no tuples.
        for (Tuple<String, IHeaderObject> tp : ReportMDDataHelper.genTuples(Arrays.asList(entity, seq, account))) {
            tuples.append(tp.getT1()).append('=').append(tp.getT2() == null ? null : tp.getT2().getNumber()).append(';');
        }
        assertEquals("Entity=null;Entity=E1;Entity=E2;Account=A1;", tuples.toString());

        Map<String, IHeaderObject> row = new HashMap<>();
        row.put("Account", a1);
        // Index 2 selects e2 from Entity, counting the null at 0. Account's prefilled a1 is
        // expected to remain, and the SEQ header adds no key, so two entries result.
        ReportMDDataHelper.fillHeaderObject(Arrays.asList(entity, seq, account), 2, row);
        assertEquals(2, row.size());
        assertSame(e2, row.get("Entity"));
        assertSame(a1, row.get("Account"));
    }
}
