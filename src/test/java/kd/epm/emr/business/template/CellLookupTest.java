/*
 * Checks how a data area and a SheetManager resolve the members behind a cell. It uses the D3:F6
 * area from DataAreaSettingTest, whose zero-based rows 2..5 carry Entity and columns 3..5 carry
 * Account. It covers the fixed-member maps, float and relation header cells found through the
 * sheet, and the dimension messages a CellInfo builds from a TestModel, with and without a report
 * filter view.
 */
package kd.epm.emr.business.template;

import static java.util.Arrays.asList;
import static kd.epm.emr.business.template.DataAreaSettingTest.*;
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.TreeMap;

import org.junit.Test;

import kd.epm.emr.business.template.arearangedim.DefaultRowColDimensionEntry;
import kd.epm.emr.business.template.areasetting.AreaInfo;
import kd.epm.emr.business.template.areasetting.DataAreaSetting;
import kd.epm.emr.business.template.dimension.DefaultDimension;
import kd.epm.emr.business.template.relation.RelationAreaInfo;
import kd.epm.emr.business.template.viewpointdim.DefaultViewPointDimensionEntry;
import kd.epm.emr.common.spread.domain.view.FilterView;
import kd.epm.emr.common.spread.model.*;
import kd.epm.emr.support.TestModel;
import kd.epm.epbs.common.model.DefaultDimMember;

/** What a cell of a data area holds, and the messages shown for it. */
public class CellLookupTest {

    /**
     * Builds a viewpoint entry whose dimension and member both use the given string as number and
     * name.
     */
    static DefaultViewPointDimensionEntry viewpoint(String dim, String member) {
        DefaultViewPointDimensionEntry vp = new DefaultViewPointDimensionEntry();
        vp.setDimension(new DefaultDimension(1L, dim, dim));
        vp.setMember(new DefaultDimMember(1L, member, member, 0));
        return vp;
    }

    @Test
    public void cellMembersAndFixedMembers() {
        DataAreaSetting d = area();
        d.addAreaViewpointmembentry(viewpoint("Currency", "DC"));
        // Cell (3,4) is the second area row and second column, so E2 and A2; the Property header P
        // never appears, and the true flag adds the area viewpoint Currency.
        assertEquals("E2", d.getCellMember(3, 4).get("Entity").getNumber());
        assertEquals("{Account=A2, Entity=E2}", new TreeMap<>(d.getCellMemberNumber(3, 4, false)).toString());
        assertEquals("{Account=A2, Currency=DC, Entity=E2}", new TreeMap<>(d.getCellMemberNumber(3, 4, true)).toString());
        assertTrue(d.getCellMember(1, 4).isEmpty());
        assertEquals(new HashSet<>(asList("Entity", "Account")), d.getFixMemberMap().keySet());
        // The complete map keeps one entry per header cell, so E1, E2, E1, E2 count as four;
        // blanking one Account number leaves two.
        assertEquals(4, d.getCompleteFixMemberMap().get("Entity").size());
        obj(d, false, 0, 1).setNumber(null);
        assertEquals(2, d.getCompleteFixMemberMap().get("Account").size());
        // With one Account number blanked the dimension still counts as complete; with all three
        // blanked it does not.
        assertTrue(d.isCompleteFixDim());
        obj(d, false, 0, 0).setNumber(null);
        obj(d, false, 0, 2).setNumber(null);
        assertFalse(d.isCompleteFixDim());
        d = area();
        // A row float takes Entity out of the fixed map, while Account keeps its three header
        // cells.
        d.getFloatInfos().add(floatInfo(true, 1, 2, 0));
        d.refresh();
        assertEquals("[Account]", d.getFixMemberMap().keySet().toString());
        assertEquals(3, d.getCompleteFixMemberMap().get("Account").size());
    }

    @Test
    public void floatCellInfoOfSheet() {
        DataAreaSetting fl = area();
        DataAreaSetting.FloatInfo f = floatInfo(true, 1, 2, 0);
        fl.getFloatInfos().add(f);
        fl.refresh();
        DataAreaSetting rel = new DataAreaSetting();
        rel.setAreaRange("H3:I4");
        RelationAreaInfo info = new RelationAreaInfo("R1", asList("f1", "f2"));
        DefaultRowColDimensionEntry scope = new DefaultRowColDimensionEntry();
        info.getMemberScopes().put("f2", scope);
        rel.setRelationAreaInfo(info);
        rel.setColHeaders(asList(header("RelField", "f1", "x", "y"), header("RelField", "f2", "u", "v")));
        rel.getColHeaders().get(1).setRefDimension("Account");
        SheetManager sm = new SheetManager();
        sm.addAreaRange(fl);
        sm.addAreaRange(rel);

        // Row 4 is offset 2 of the float band (offsets 1..2 from area row 2); column 1, left of
        // the area, resolves to the Entity header object at that offset and to the float entry of
        // the band's partition.
        FloatCellInfo fc = sm.getFloatCellInfo(4, 1);
        assertEquals("Entity", fc.getDimNum());
        assertSame(obj(fl, true, 0, 2), fc.getHeaderObject());
        assertSame(f.getPartition().getRowColDimensionEntries().get(0), fc.getRowColDimEntry());
        AreaInfo ai = new AreaInfo(fl, fc.getHeaderInfo(), fc.getHeaderObject(), f, 4, 1);
        assertEquals("Entity", ai.getDimNumber());
        assertSame(fc.getRowColDimEntry(), ai.getMemberScope());

        // Cell (3,8) is I4 of the relation area H3:I4: second field f2, whose column header refers
        // to Account, and header object v at offset 1.
        fc = sm.getFloatCellInfo(3, 8);
        assertTrue(fc.isRelation());
        assertEquals(asList("f2", "Account", "v"), asList(fc.getFieldNum(), fc.getDimNum(), fc.getHeaderObject().getNumber()));
        // With no float info given, the member scope comes from the relation info's scope for
        // field f2.
        ai = new AreaInfo(rel, fc.getHeaderInfo(), fc.getHeaderObject(), null, 3, 8);
        assertEquals("Account", ai.getDimNumber());
        assertSame(scope, ai.getMemberScope());
        assertNull(sm.getFloatCellInfo(3, 4));
        assertNull(sm.getFloatCellInfo(0, 0));

        assertTrue(sm.hasFloatAreaRange());
        // Replacing with null removes the area; replacing the relation area with a float-less one
        // leaves a single area without floats.
        sm.replaceAreaRange(fl, null);
        sm.replaceAreaRange(rel, area());
        assertEquals(1, sm.getAreaRanges().size());
        assertFalse(sm.hasFloatAreaRange());
        assertNull(sm.getUserObject("k"));
        sm.putUserObject("k", 7);
        assertEquals(7, (int) sm.<Integer>getUserObject("k"));
    }

    /** The area of DataAreaSettingTest.area() with Currency DC as area viewpoint; column 5 lacks its Account. */
    static SheetManager sheet(boolean report) {
        DataAreaSetting d = area();
        d.addAreaViewpointmembentry(viewpoint("Currency", "DC"));
        obj(d, false, 0, 2).setNumber(null);
        SheetManager sm = new SheetManager();
        sm.addAreaRange(d);
        if (report) {
            sm.setFilterView(new FilterView());
            sm.getFilterView().getViewPointDomain().addMember(new DimMember("", "Actual", 1L, new Dimension("", "Version", "")));
            sm.getFilterView().getPageDomain().addMember(new DimMember("", "FY2026", 2L, new Dimension("", "Year", "")));
        }
        return sm;
    }

    @Test
    public void cellMessages() {
        TestModel tm = new TestModel();
        ReportContext ctx = new ReportContext(tm.model, tm.bizModel);
        // Row and column parts are joined with full-width colon and comma characters.
        String rc = "Entity dimension：E1 Head office，Account dimension：A1 Cash";
        CellInfo ci = new CellInfo(2, 3, sheet(true), ctx);
        // Cell D3 holds E1 and A1; with a filter view the message lists the model, the filter's
        // viewpoint and page members, the area viewpoint, then the row and column dimensions, each
        // as dimension name|member text with a semicolon.
        assertEquals("多维模型|BM1 Business model one;\nVersion dimension|Actual Actual;\nYear dimension|FY2026 2026;\n"
                + "Currency dimension|DC >> CNY Yuan;\nEntity dimension|E1 Head office;\nAccount dimension|A1 Cash;", ci.getAllDimMemberMessage());
        assertEquals(rc, ci.getRCDimMemberMessage(false));
        // Column 5 has no Account number, so with a filter view both messages come out empty.
        ci = new CellInfo(2, 5, sheet(true), ctx);
        assertEquals("", ci.getAllDimMemberMessage() + ci.getRCDimMemberMessage(false));

        ci = new CellInfo(2, 3, sheet(false), ctx);
        assertEquals("多维模型|BM1 Business model one;\nCurrency dimension|DC >> CNY Yuan;\nEntity dimension|E1 Head office;\n"
                + "Account dimension|A1 Cash;", ci.getAllDimMemberMessage());
        // Passing true puts the area viewpoint Currency before the row and column part.
        assertEquals("Currency dimension：DC >> CNY Yuan，" + rc, ci.getRCDimMemberMessage(true));
        ci = new CellInfo(2, 5, sheet(false), ctx);
        // Without a filter view the missing Account still empties the full message, but the
        // row-column message keeps Entity.
        assertEquals("", ci.getAllDimMemberMessage());
        assertEquals("Entity dimension：E1 Head office", ci.getRCDimMemberMessage(false));
        for (boolean report : new boolean[] { true, false }) {
            ci = new CellInfo(9, 9, sheet(report), ctx);
            assertEquals("", ci.getAllDimMemberMessage() + ci.getRCDimMemberMessage(true));
        }
    }
}
