/*
 * Tests OlapServiceImpl over the business model of a fresh TestModel. It covers saving a CellSet
 * at the command's fixed members, rounding of money values, the empty-set shortcut and error
 * wrapping when there is no cube, and reading saved cells back through three query methods. The
 * helpers build save commands, cell sets and selections so that each test states only its cells.
 */
package kd.epm.emr.business.template.service.impl;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.exception.KDBizException;
import kd.bos.olap.common.CellSet;
import kd.bos.olap.dataSources.SaveCommandInfo;
import kd.bos.olap.dataSources.SelectCommandInfo;
import kd.epm.emr.business.template.ReportContext;
import kd.epm.emr.support.TestModel;
import kd.epm.epbs.business.olap.SQLBuilder;
import kd.epm.epbs.business.olap.bean.MDResultSet;
import kd.epm.epbs.business.olap.bean.MDResultSetReader;

public class OlapServiceImplTest {
    private static final String M = "FMONEY";
    private TestModel t;
    private OlapServiceImpl svc;

    @Before
    public void setUp() {
        t = new TestModel();
        svc = new OlapServiceImpl(new ReportContext(t.model, t.bizModel));
    }

    /**
     * Entity and Account address each cell, Currency CNY and Period P1 are fixed, and the measures
     * come in the caller's order.
     */
    private SaveCommandInfo command(String... measures) {
        SaveCommandInfo info = new SaveCommandInfo();
        info.addDimensions("Entity", "Account").addMeasures(measures);
        info.addfixedDimension(new String[] { "Currency", "CNY" });
        info.addfixedDimension(new String[] { "Period", "P1" });
        return info;
    }

    /**
     * Arguments come in groups of four: entity, account, measure and value. For example,
     * cells("E1","A1",M,10) sets one cell, and a count that is not a multiple of four runs past
     * the array.
     */
    private static CellSet cells(Object... coordsMeasureValue) {
        CellSet cs = new CellSet();
        for (int i = 0; i < coordsMeasureValue.length; i += 4) {
            cs.set(new String[] { (String) coordsMeasureValue[i], (String) coordsMeasureValue[i + 1] },
                    (String) coordsMeasureValue[i + 2], coordsMeasureValue[i + 3]);
        }
        return cs;
    }

    /**
     * Selects both measures over the given dimensions; keys join the members and the measure with
     * bars, and a measure with no value gets no entry.
     */
    private Map<String, Object> select(String... dims) {
        SelectCommandInfo sel = new SelectCommandInfo();
        sel.addDimensions(dims).addMeasures(M, "FQTY");
        return svc.queryData(sel);
    }

    /** The cells land in the business model's cube C1 at the command's fixed members. */
    @Test
    public void saveDataWritesCellsAtFixedMembers() {
        // A BigDecimal value and an Integer value are both accepted.
        assertNotNull(svc.saveData(command(M), cells("E1", "A1", M, new BigDecimal("10"), "E2", "A1", M, 7), false, false));
        assertEquals("{E1|A1|CNY|P1|FMONEY=10, E2|A1|CNY|P1|FMONEY=7}", select("Entity", "Account", "Currency", "Period").toString());
    }

    /** Money past 15 decimals is rounded half up to 15, also when another measure comes first; the rest is kept. */
    @Test
    public void moneyRoundedPastFifteenDecimalsOnly() {
        // Traced: 1.1234567890123456789 cut at 15 places has 6 next, giving 1.123456789012346.
        // 0.1234567890123425 has 5 in place 16 and rounds half up to 0.123456789012343.
        // 2.123456789012345 already has 15 places, and the FQTY value keeps all 19.
        svc.saveData(command("FQTY", M), cells(
                "E1", "A1", M, new BigDecimal("1.1234567890123456789"),
                "E1", "A2", M, new BigDecimal("0.1234567890123425"),
                "E2", "A1", M, new BigDecimal("2.123456789012345"),
                "E2", "A2", "FQTY", new BigDecimal("3.1234567890123456789")), false, false);
        Map<String, Object> r = select("Entity", "Account");
        assertEquals(new BigDecimal("1.123456789012346"), r.get("E1|A1|FMONEY"));
        assertEquals(new BigDecimal("0.123456789012343"), r.get("E1|A2|FMONEY"));
        assertEquals(new BigDecimal("2.123456789012345"), r.get("E2|A1|FMONEY"));
        assertEquals(new BigDecimal("3.1234567890123456789"), r.get("E2|A2|FQTY"));
    }

    /** No cube behind the context: an empty set returns null without a connection; a real save fails as a business error. */
    @Test
    public void emptySetSkippedAndFailureIsBusinessError() {
        // A business model id of -1 gives a context with no cube.
        OlapServiceImpl noCube = new OlapServiceImpl(new ReportContext(t.model, -1L));
        assertNull(noCube.saveData(command(M), new CellSet(), false, false));
        try {
            noCube.saveData(command(M), cells("E1", "A1", M, 1), false, false);
            fail();
        } catch (KDBizException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("olap保存失败，"));
        }
    }

    /** The three queries read back what was saved (the reader on the context's cube). */
    @Test
    public void queriesReadBackSavedCells() {
        svc.saveData(command(M, "FQTY"), cells("E1", "A1", M, 10, "E2", "A1", M, 2, "E2", "A2", "FQTY", 4), false, false);
        // Selecting by Account alone sums over Entity, so A1 gives 10 plus 2, which is 12.
        assertEquals("{A1|FMONEY=12, A2|FQTY=4}", select("Account").toString());
        // The builder names cube C1 and filters on Account A2; FMONEY is selected but was never
        // saved there, so it comes back null.
        MDResultSet rs = svc.queryData(new SQLBuilder().setCube("C1").addSelectField("Entity").addMeasures(M, "FQTY")
                .addFilter("Account", "A2"), true);
        assertEquals("[{Entity=E2, FMONEY=null, FQTY=4}]", rs.getRows().toString());
        MDResultSetReader rd = svc.queryDataReader(new SQLBuilder().addSelectField("Entity").addMeasures(M).addFilter("Account", "A1"));
        StringBuilder read = new StringBuilder();
        // next() moves through the rows, and the test expects E1 first, then E2.
        while (rd.next()) {
            read.append(rd.getString("Entity")).append('=').append(rd.getObject(M)).append(';');
        }
        assertEquals("E1=10;E2=2;", read.toString());
    }
}
