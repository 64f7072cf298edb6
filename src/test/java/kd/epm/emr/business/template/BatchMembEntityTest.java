/*
 * Exercises the BatchMembEntity grid, where dimensions act as columns and each member row holds
 * one cell per dimension. It adds, reorders, moves and deletes dimensions and rows. Throughout, it
 * checks that the sort-info list stays parallel to the rows, with each row's list moving and being
 * deleted along with it.
 */
package kd.epm.emr.business.template;

import static org.junit.Assert.*;

import java.util.stream.Collectors;

import org.junit.Test;

import kd.epm.emr.business.template.dimension.BatchMembEntity;
import kd.epm.emr.business.template.dimension.DefaultDimension;
import kd.epm.emr.business.template.dimension.IDimension;
import kd.epm.emr.business.template.dimension.RowColDimMember;
import kd.epm.emr.business.template.dimension.SortDiminfo;

/** The batch member grid, dimensions as columns and member rows. */
public class BatchMembEntityTest {

    @Test
    public void gridOfDimensionsAndRows() {
        BatchMembEntity b = new BatchMembEntity();
        b.addRow();
        assertTrue(b.getMemberRows().isEmpty());
        // The five-argument addDimension takes the number before the name, while the
        // DefaultDimension constructor below takes the name first; with no dimension yet, the
        // addRow above added nothing.
        b.addDimension(1L, "Entity", "Entity dimension", 1, "epm_member");
        b.addRow();
        b.addRow();
        // Rows added while only Entity existed widen as later dimensions arrive, so row 0 ends up
        // with three cells.
        b.addDimension(new DefaultDimension(2L, "Account dimension", "Account", 2));
        b.addDimension(3L, "Year", "Year dimension", 3, "epm_member");
        assertEquals("Entity dimension", b.getDimensions().get(0).getName());
        RowColDimMember[] cells = { new RowColDimMember(), new RowColDimMember(), new RowColDimMember() };
        b.addRow();
        b.getMemberRows().set(2, cells.clone());
        b.getSortInfoList().get(2).add(new SortDiminfo());
        assertEquals(3, b.getMemberRows().get(0).length);

        // Read as moving the dimension at the first index to the second: [Entity, Account, Year]
        // becomes [Account, Year, Entity], then [Account, Entity, Year], and index 3, past the
        // end, changes nothing; each row's cells move with their dimension.
        b.changeDimSeq(0, 2);
        b.changeDimSeq(2, 1);
        b.changeDimSeq(3, 0);
        assertEquals("[Account, Entity, Year]", b.getDimensions().stream().map(IDimension::getNumber).collect(Collectors.toList()).toString());
        assertArrayEquals(new Object[] { cells[1], cells[0], cells[2] }, b.getMemberRows().get(2));

        // Together these two calls leave the filled row, with its one sort entry, at index 1.
        b.moveRow(new int[] { 2, 1 }, true);
        b.moveRow(new int[] { 0 }, false);
        assertSame(cells[1], b.getMemberRows().get(1)[0]);
        assertEquals(1, b.getSortInfoList().get(1).size());

        // Lookup by number ignores case and returns the removed dimension, or null when none
        // matches.
        assertNull(b.delDimension("Period"));
        assertEquals("Entity", b.delDimension("ENTITY").getNumber());
        assertArrayEquals(new Object[] { cells[1], cells[2] }, b.getMemberRows().get(1));
        b.delRows(new int[] { 0, 2 });
        assertEquals(1, b.getMemberRows().size());
        assertEquals(1, b.getSortInfoList().get(0).size());
        // Removing the last dimension drops every row and its sort list, so the next row starts
        // with an empty list.
        b.delDimension("account");
        b.delDimension("year");
        assertTrue(b.getMemberRows().isEmpty());
        b.addDimension(4L, "Period", "Period dimension", 4, "epm_member");
        b.addRow();
        assertEquals(1, b.getSortInfoList().size());
        assertTrue(b.getSortInfoList().get(0).isEmpty());
    }
}
