/*
 * Builds a small data area D3:F6 with an Entity and a Property row header and an Account column
 * header. It checks how refresh marks float headers and trims sort settings. It checks how
 * adjustRange inserts and deletes sheet rows and columns before, inside and after the area,
 * carrying headers, float offsets, sequences and relation fields along. It also checks how float
 * bands map to sheet ranges. The static helpers are shared with CellLookupTest.
 */
package kd.epm.emr.business.template;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import kd.epm.emr.business.template.arearangedim.DefaultRowColDimensionEntry;
import kd.epm.emr.business.template.areasetting.DataAreaSetting;
import kd.epm.emr.business.template.areasetting.DataAreaSetting.FloatInfo;
import kd.epm.emr.business.template.dimension.DefaultDimension;
import kd.epm.emr.business.template.dimension.SortDiminfo;
import kd.epm.emr.business.template.headerarea.*;
import kd.epm.emr.business.template.partition.RowColPartition;
import kd.epm.emr.business.template.relation.RelationAreaInfo;
import kd.epm.emr.common.spread.domain.view.builder.dynamic.event.AdjustRangeEvent;
import kd.epm.emr.common.template.enums.*;
import kd.epm.epbs.common.util.RangeModel;

/** Refresh, adjustRange and the float geometry of a data area. */
public class DataAreaSettingTest {

    /**
     * A null member leaves a null gap in the header's object list; refresh later fills such gaps
     * with objects.
     */
    static HeaderInfo header(String type, String number, String... members) {
        HeaderInfo h = new HeaderInfo();
        h.setType(type);
        h.setNumber(number);
        for (String m : members) {
            h.getHeaderObjects().add(m == null ? null : new HeaderObject(false, m, null));
        }
        return h;
    }

    /** D3:F6: rows 2..5 (Entity, property P), columns 3..5 (Account). */
    static DataAreaSetting area() {
        DataAreaSetting d = new DataAreaSetting();
        d.setAreaRange("D3:F6");
        d.setRowdims(asList("Entity"));
        d.setColdims(asList("Account"));
        d.getRowHeaders().add(header("Dimension", "Entity", "E1", "E2", "E1", "E2"));
        d.getRowHeaders().add(header("Property", "P", "p1", "p2", "p3", "p4"));
        d.getColHeaders().add(header("Dimension", "Account", "A1", "A2", "A1"));
        return d;
    }

    /**
     * Offsets are relative to the area's first row or column, the other axis is set to -1, and the
     * partition holds one float entry for Entity on rows or Account on columns.
     */
    static FloatInfo floatInfo(boolean row, int start, int end, int floatOffset) {
        FloatInfo f = new FloatInfo();
        f.setRow_offset(row ? start : -1);
        f.setRowEnd_offset(row ? end : -1);
        f.setCol_offset(row ? -1 : start);
        f.setColEnd_offset(row ? -1 : end);
        f.setFloat_offset(floatOffset);
        DefaultRowColDimensionEntry e = new DefaultRowColDimensionEntry();
        e.setDimension(new DefaultDimension(1L, "", row ? "Entity" : "Account"));
        e.setFloat(true);
        f.setPartition(new RowColPartition());
        f.getPartition().getRowColDimensionEntries().add(e);
        return f;
    }

    static IHeaderObject obj(DataAreaSetting d, boolean row, int header, int i) {
        return (row ? d.getRowHeaders() : d.getColHeaders()).get(header).getHeaderObjects().get(i);
    }

    static List<String> numbers(DataAreaSetting d, boolean row, int header) {
        List<String> l = new ArrayList<>();
        for (IHeaderObject o : (row ? d.getRowHeaders() : d.getColHeaders()).get(header).getHeaderObjects()) {
            l.add(o == null ? null : o.getNumber());
        }
        return l;
    }

    /**
     * Row flag, zero-based sheet index and count: a positive count inserts that many rows or
     * columns at the index, a negative one deletes them.
     */
    static AdjustRangeEvent ev(boolean row, int axis, int offset) {
        return new AdjustRangeEvent(row, axis, offset, false);
    }

    @Test
    public void refreshFlagsFloatHeadersAndPrunesSorts() {
        DataAreaSetting d = area();
        // Leaves a gap in the Property header and a stale float flag on Entity index 3, outside
        // the band of offsets 1..2.
        d.getRowHeaders().get(1).getHeaderObjects().set(0, null);
        obj(d, true, 0, 3).setFloat(true);
        FloatInfo f = floatInfo(true, 1, 2, 0);
        f.setSortDimInfos(new ArrayList<>());
        // Each string's first character is the sort type value and the rest is the order-by key.
        for (String s : new String[] { "1Entity", "1Year", "2P", "32", "33" }) {
            SortDiminfo si = new SortDiminfo();
            si.setSortType(SortTypeEnum.getEnumByVal(s.charAt(0) - '0'));
            si.setOrderBy(s.substring(1));
            f.getSortDimInfos().add(si);
        }
        d.getFloatInfos().add(f);
        d.refresh();
        assertEquals(FloatTypeEnum.ROW, d.getFloatOnWhere());
        // Refresh clears the Entity numbers at 1..3 and the stale flag at 3, flags the Property
        // object at offset 2, and fills the Property gap at 0 with an object, which the isFloat
        // call below needs.
        assertEquals(asList("E1", null, null, null), numbers(d, true, 0));
        assertTrue(obj(d, true, 1, 2).isFloat() && !obj(d, true, 0, 3).isFloat() && !obj(d, true, 1, 0).isFloat());
        // Five sorts shrink to three, and the third kept is the type-3 sort ordered by 2.
        assertEquals(asList(3, "2"), asList(f.getSortDimInfos().size(), f.getSortDimInfos().get(2).getOrderBy()));
        // The float type follows which axes have float infos: both gives ROWCOL, columns only
        // gives COL, none gives NONE with the flags removed.
        d.getFloatInfos().add(floatInfo(false, 0, 0, 0));
        d.refresh();
        assertEquals(FloatTypeEnum.ROWCOL, d.getFloatOnWhere());
        assertTrue(obj(d, false, 0, 0).isFloat());
        d.getFloatInfos().remove(0);
        d.refresh();
        assertEquals(FloatTypeEnum.COL, d.getFloatOnWhere());
        d.getFloatInfos().clear();
        d.refresh();
        assertEquals(FloatTypeEnum.NONE, d.getFloatOnWhere());
        assertFalse(obj(d, false, 0, 0).isFloat() || obj(d, true, 0, 1).isFloat());
        d.getColHeaders().get(0).getHeaderObjects().set(2, null);
        // Only the null gap at index 2 gets a supplied object; index 0 keeps its object, whose
        // number the column float cleared.
        d.completeHeaderObjects(() -> new HeaderObject(false, "A9", null));
        assertEquals(asList(null, "A2", "A9"), numbers(d, false, 0));
    }

    @Test
    public void adjustRangeMovesAreaHeadersFloatsAndSequences() {
        DataAreaSetting d = area();
        FloatInfo f = floatInfo(true, 1, 2, 0);
        d.getFloatInfos().add(f);
        SequenceInfo seq = new SequenceInfo(d.getAreaRange(), SeqTypeEnum.RECOUNT);
        seq.initAllValue("A3:A6", SeqTypeEnum.RECOUNT, 1, null, null, null, SequenceInfo.DIRECT_V, null);
        d.getSequenceInfos().add(seq);
        d.refresh();
        // Inserting two rows at sheet row 3, offset 1 inside the area and the band, grows the area
        // to D3:F8 and the band to offsets 1..4; the new Property objects are empty, as are p2 and
        // p3, which refresh cleared as float headers.
        d.adjustRange(ev(true, 3, 2), false);
        assertEquals("D3:F8", d.getAreaRange());
        assertEquals(asList("p1", null, null, null, null, "p4"), numbers(d, true, 1));
        assertTrue(obj(d, true, 0, 2).isFloat());
        assertEquals(asList(1, 4), asList(f.getRow_offset(), f.getRowEnd_offset()));
        assertEquals(asList("A3:A8", "A3:A6", "D3:F8"), asList(seq.getSeqArea(), seq.getOriSeqArea(), seq.getDataArea()));
        // Deleting column E drops the A2 header; deleting three rows from offset 1 leaves only the
        // band's last row, now at offset 1.
        d.adjustRange(ev(false, 4, -1), false);
        d.adjustRange(ev(true, 3, -3), false);
        assertEquals(asList("D3:E5", "A3:A5"), asList(d.getAreaRange(), seq.getSeqArea()));
        assertEquals(asList("A1", "A1"), numbers(d, false, 0));
        assertEquals(asList(1, 1, 0), asList(f.getRow_offset(), f.getRowEnd_offset(), f.getFloat_offset()));
        // Deleting the band's only remaining row removes the float info altogether.
        d.adjustRange(ev(true, 3, -1), false);
        assertEquals("D3:E4", d.getAreaRange());
        assertTrue(d.getFloatInfos().isEmpty());
        seq.setDirect(SequenceInfo.DIRECT_H);
        seq.adjustRange(ev(true, 0, 1));
        assertEquals(asList("A5:A5", "A3:A4"), asList(seq.getSeqArea(), seq.getOriSeqArea()));
    }

    @Test
    public void bandsBeforeAfterAndAcrossTheArea() {
        DataAreaSetting d = area();
        SequenceInfo seq = new SequenceInfo(d.getAreaRange(), SeqTypeEnum.RECOUNT);
        seq.setSeqArea("D2:F2");
        d.getSequenceInfos().add(seq);
        // An insert above shifts the area down, and one at sheet row 7, just after its last row,
        // does not grow it, so deleting row 0 brings back D3:F6 with four row headers.
        d.adjustRange(ev(true, 0, 1), false);
        d.adjustRange(ev(true, 7, 1), false);
        d.adjustRange(ev(true, 0, -1), false);
        assertEquals("D3:F6", d.getAreaRange());
        assertEquals(4, numbers(d, true, 0).size());
        // Deleting sheet rows 1 and 2 takes the sequence's own row D2:F2 and the first area row,
        // so the sequence goes and E1 leaves the headers.
        d.adjustRange(ev(true, 1, -2), false);
        assertTrue(d.getSequenceInfos().isEmpty());
        assertEquals("D2:F4", d.getAreaRange());
        assertEquals(asList("E2", "E1", "E2"), numbers(d, true, 0));
        d.adjustRange(ev(false, 4, -5), false);
        assertEquals("D2:D4", d.getAreaRange());
        assertEquals(asList("A1"), numbers(d, false, 0));
        // Once every row is deleted the range ends as B1:A1, an end before its start, and the
        // insert that follows does not restore it.
        d.adjustRange(ev(true, 0, -9), false);
        d.adjustRange(ev(true, 0, 3), false);
        assertEquals("B1:A1", d.getAreaRange());
    }

    @Test
    public void floatsFollowColumnsAndRelationAreasFollowRowsAndFields() {
        DataAreaSetting d = area();
        FloatInfo f = floatInfo(true, 1, 2, 0);
        d.getFloatInfos().add(f);
        d.refresh();
        // With the flag true, inserting a column at D, the area's first column, widens the area to
        // D3:G6 with a null first Account object, while the row float's offset stays 0.
        d.adjustRange(ev(false, 3, 1), true);
        assertEquals("D3:G6", d.getAreaRange());
        assertNull(obj(d, false, 0, 0));
        assertEquals(0, f.getFloat_offset());
        // Deleting column C, left of the area, shifts it to C3:F6 and, with the flag true, also
        // empties the float list.
        d.adjustRange(ev(false, 2, -1), true);
        assertEquals("C3:F6", d.getAreaRange());
        assertTrue(d.getFloatInfos().isEmpty());

        RelationAreaInfo info = new RelationAreaInfo("R1", new ArrayList<>(asList("f1", "f2", "f3")));
        d = area();
        d.setRelationAreaInfo(info);
        d.setColHeaders(new ArrayList<>());
        for (String field : info.getCols()) {
            info.getMemberScopes().put(field, new DefaultRowColDimensionEntry());
            d.getColHeaders().add(header("RelField", field, "a", null, "c", "d"));
        }
        d.getFloatInfos().add(floatInfo(true, 2, 3, 0));
        // A row float on a relation area leaves the field headers' members, and the Entity flag at
        // offset 2, as they were.
        d.refresh();
        assertEquals(FloatTypeEnum.ROW, d.getFloatOnWhere());
        assertEquals(asList("a", null, "c", "d"), numbers(d, false, 0));
        assertFalse(obj(d, true, 0, 2).isFloat());
        // Deleting columns E and F trims the relation fields and their scopes to f1 along with the
        // headers.
        d.adjustRange(ev(false, 4, -2), false);
        assertEquals("D3:D6", d.getAreaRange());
        assertEquals(asList("f1"), info.getCols());
        assertEquals(asList(1, 1), asList(d.getColHeaders().size(), info.getMemberScopes().size()));
        // This removes one row above the area and its first row; the former gap now comes first as
        // an object with no number, put there by refresh.
        d.adjustRange(ev(true, 1, -2), false);
        assertEquals("D2:D4", d.getAreaRange());
        assertEquals(asList(null, "c", "d"), numbers(d, false, 0));
        assertNotNull(obj(d, false, 0, 0));
    }

    @Test
    public void floatGeometry() {
        DataAreaSetting d = area();
        FloatInfo f = floatInfo(true, 1, 2, 1);
        d.getFloatInfos().add(f);
        d.refresh();
        RangeModel area = new RangeModel(d.getAreaRange());
        // The band at offsets 1..2 covers sheet rows 4 and 5 in columns A to B; updateFloatRange
        // reads the same offsets and float offset back from it.
        RangeModel band = d.getFloatRange(f, area);
        assertEquals("A4:B5", band.toString());
        FloatInfo back = floatInfo(true, 0, 0, 0);
        d.updateFloatRange(back, band, area, 2);
        assertEquals(asList(1, 2, 1), asList(back.getRow_offset(), back.getRowEnd_offset(), back.getFloat_offset()));
        // The band splits into one range per header column, the area with float reaches back to
        // column A, and the float data range covers the band's rows across D to F.
        assertEquals("[A4:A5][B4:B5]", d.getFloatDimRanges(f).getT1() + "" + d.getFloatDimRanges(f).getT2());
        assertEquals("A3:F6", d.getAreaRangeWithFloat());
        assertEquals("[D4:F5]", d.getFloatDataRangeModels().toString());
        assertTrue(d.isFloat(2, true) && d.hasFloat(true) && d.isWithInFloatArea("A4:A5"));
        assertFalse(d.isFloat(3, true) || d.isFloat(1, false) || d.hasFloat(false) || d.isWithInFloatArea("A3:A4"));
        assertSame(f, d.getFloatInfo(1, true));
        assertNull(d.getFloatInfo(1, false));
        // A column float at offsets 1..2 maps to columns E and F in sheet row 2, just above the
        // area.
        assertEquals("E2:F2", d.getFloatRange(floatInfo(false, 1, 2, 0), area).toString());
        d.setColHeaders(asList(header("RelField", "f1"), header("RelField", "f2"), header("RelField", "f3")));
        d.getColHeaders().get(0).setRefDimension("Entity");
        d.getColHeaders().get(2).setRefDimension("Account");
        // Only the RelField headers that refer to a dimension, f1 and f3, give full-height float
        // ranges, at columns D and F.
        assertEquals("[D3:D6, F3:F6]", d.getRelationFloatRanges().getT1().toString());
    }
}
