/*
 * Checks TranNumberServiceImpl given a ReportContext for the test model and business model.
 * Currency member "DC" must turn into "CNY" through each of the four getTranNumber overloads,
 * while other inputs and an instance built without arguments return the number unchanged.
 */
package kd.epm.emr.business.template.service.impl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import kd.epm.emr.business.template.ReportContext;
import kd.epm.emr.business.template.headerarea.HeaderObject;
import kd.epm.emr.common.spread.model.DimMember;
import kd.epm.emr.common.spread.model.Dimension;
import kd.epm.emr.support.TestModel;
import kd.epm.epbs.common.model.DefaultDimMember;

public class TranNumberServiceImplTest {

    /** DC of the currency dimension becomes CNY in all four forms. */
    @Test
    public void dcOfCurrencyBecomesCny() {
        TestModel t = new TestModel();
        TranNumberServiceImpl tran = new TranNumberServiceImpl(new ReportContext(t.model, t.bizModel));
        // The DimMember carries the stored id of member DC together with its Currency dimension.
        assertEquals("CNY", tran.getTranNumber(new DimMember("DC", "DC", t.dc, new Dimension("Currency", "Currency", "epm_member"))));
        assertEquals("CNY", tran.getTranNumber("Currency", new HeaderObject(false, "DC", "CV")));
        assertEquals("CNY", tran.getTranNumber("Currency", new DefaultDimMember(t.dc, "DC", "DC", 0)));
        assertEquals("CNY", tran.getTranNumber("Currency", "DC"));
    }

    /** Other members, other or unknown dimensions, and any number without a context stay as they are. */
    @Test
    public void otherNumbersStay() {
        TestModel t = new TestModel();
        TranNumberServiceImpl tran = new TranNumberServiceImpl(new ReportContext(t.model, t.bizModel));
        assertEquals("CNY", tran.getTranNumber("Currency", "CNY"));
        assertEquals("E1", tran.getTranNumber("Currency", "E1"));
        assertEquals("DC", tran.getTranNumber("Entity", "DC"));
        // A dimension number the model does not have gives the input back rather than failing.
        assertEquals("DC", tran.getTranNumber("Nothing", "DC"));
        assertEquals("DC", new TranNumberServiceImpl().getTranNumber("Currency", "DC"));
    }
}
