/*
 * Round-trips sheet managers and template models through TemplateModelJSONUtil and compares the
 * written JSON character for character with the input. Key names, key order, value encoding and
 * left-out keys must therefore match the serializer exactly. The constants use single quotes,
 * which are turned into double quotes before use. Malformed input must raise a KDBizException.
 */
package kd.epm.emr.business.template;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.*;

import org.junit.Test;

import kd.bos.exception.KDBizException;
import kd.epm.emr.business.template.areasetting.IDataAreaSetting;
import kd.epm.emr.common.spread.domain.view.FilterView;
import kd.epm.emr.common.spread.sheet.ISheet;

public class TemplateModelJSONUtilTest {

    /** As the serializer writes it: every value type, a style cell, an area with headers, floats
     * (one with an empty partition), a sort, a quoted sequence and its source, relation info. */
    static final String SHEET = ("{'sheet':{'sheetname':'S1','vars':0,'vacs':0,'drs':0,'dcs':0,'rmrs':2,'rmcs':7,"
            + "'idc':false,'isc':true,'defaults':{'colWidth':'80'},'tb':[[{'v':[3,'5']},{'v':[7,'abc']},{'v':[8,'true']},"
            + "{'v':[9,'12345678901']},{'v':12345678901234567.50},{'v':[12,'1000000']},{'v':[13,'2000000']}],"
            + "[{'ub':{'k':'v'},'f':'=A1','c':1,'ti':2,'fm':'0.00','ft':'bold'},{'ifc':1}]]},"
            + "'areaRanges':[{'ar':'B2:D5','oriar':'B2:D4','avpme':[{'dimnum':'Year','dmnum':'FY2026','dmt':'1','vn':'EV'}],"
            + "'rdims':['Entity'],'cdims':['Account'],'rhds':[{'tp':'1','n':'Entity','rd':'Entity','hos':[{'fl':true,'n':'E1',"
            + "'pmnum':'Entity','vn':'EV','uos':'{\\'x\\':\\'y\\'}'},{}]}],'chds':[],'fow':1,'fis':[{'r_o':1,'re_o':2,'c_o':-1,"
            + "'ce_o':-1,'rt':0,'f_o':0,'memdp':'name','exptp':'onlywithdata','srtdi':[{'srtt':3,'oby':'0','sod':'desc','top':5}],"
            + "'ofr':'B3:D3','pt':{'rcde':[{'fl':true,'isQAdd':true,'apnum':'Entity','dimnum':'Entity','mem':[{'dmnum':'Red',"
            + "'pmnum':'Entity','dmt':'2','dmlnum':'Color!Red','vn':'EV','scp':2}]}]}},{'r_o':-1,'re_o':-1,'c_o':-1,'ce_o':-1,"
            + "'rt':0,'f_o':0,'memdp':'name','exptp':'onlywithdata','pt':{}}],'seqi':[{'sda':'B2:B5','sa':'A2:A5','sd':0,"
            + "'st':'2','siv':1,'sev':4,'sp':'No.'},{'sda':'B2:B5','sa':'E2:E5','sd':0,'st':'3','sfa':{'sda':'B2:B5','sa':'A2:A5',"
            + "'sd':0,'st':'2','siv':1,'sev':4,'sp':'No.'}}],'rai':{'bmn':'BM2','cols':['C'],'mbs':{'C':{'dimnum':'Entity',"
            + "'mem':[{'dmnum':'E1','pmnum':'Entity','dmt':'3','dmlnum':'Entity!E1','vn':'EV','scp':2}]}},'afids':[42]}}]}")
            .replace('\'', '"');

    /** The second page member has no type, long number or view: its keys are left out. */
    static final String MODEL = ("{'vpe':[{'dimnum':'Year','dimid':1,'dmnum':'FY2026','dmt':'1','dmid':5,'vn':'YV','vi':9}],"
            + "'pme':[{'dimnum':'Entity','dimid':2,'vn':'EV','vi':8,'mem':[{'dmnum':'E1','pmnum':'Entity','dmt':'1',"
            + "'dmlnum':'Entity!E1','vn':'EV','vi':8,'scp':2,'dmid':6},{'dmnum':'E2','scp':0,'dmid':9}]}],'bmi':77}").replace('\'', '"');

    @Test
    public void sheetManagerRoundTripLosesNothing() {
        // Exact equality holds because SHEET is already in the serializer's own key order and
        // number format.
        ISheetManager back = TemplateModelJSONUtil.parseSheetManager(SHEET);
        assertEquals(SHEET, TemplateModelJSONUtil.toJsonSheetManager(back));
        ISheet sheet = back.getSheet();
        List<Object> values = new ArrayList<>();
        // Typed values are [type, text] pairs; the bare number reads back as a BigDecimal keeping
        // its two decimals, and the type-12 pair as a Date from that millisecond count.
        for (int c = 0; c < 6; c++) {
            values.add(sheet.getCell(0, c).getValue());
        }
        assertEquals(Arrays.asList(5, "abc", true, 12345678901L, new BigDecimal("12345678901234567.50"), new Date(1000000L)), values);
        IDataAreaSetting area = back.getAreaRanges().get(0);
        // The second sequence's nested sfa source is read back as the first sequence object
        // itself, not a separate copy.
        assertSame(area.getSequenceInfos().get(0), area.getSequenceInfos().get(1).getFromArea());

        // written as serialized bytes: a float cell's user objects, deleted float values, the filter view
        sheet.getCell(1, 1).setUserObject("scope", 3);
        // Deleted float values are keyed by the list of member numbers, here E1 then A1.
        area.addDelFloatValue(Arrays.asList("E1", "A1"), new BigDecimal("3.5"));
        back.setFilterView(new FilterView());
        ISheetManager again = TemplateModelJSONUtil.parseSheetManager(TemplateModelJSONUtil.toJsonSheetManager(back));
        assertEquals(3, again.getSheet().getCell(1, 1).getUserObject("scope"));
        assertEquals(new BigDecimal("3.5"), again.getAreaRanges().get(0).getDelFloatValues().get(Arrays.asList("E1", "A1")));
        assertNotNull(again.getFilterView());
    }

    @Test
    public void templateModelsRoundTrip() {
        ITemplateModel model = TemplateModelJSONUtil.parseITemplateModel(MODEL);
        assertEquals(Long.valueOf(77L), model.getBizModelId());
        assertEquals(MODEL, TemplateModelJSONUtil.toJson(model));
        // a viewpoint member with no type and no view
        String noView = MODEL.replace(",\"dmt\":\"1\",\"dmid\":5", ",\"dmid\":5").replace(",\"vi\":9", "");
        assertEquals(noView, TemplateModelJSONUtil.toJson(TemplateModelJSONUtil.parseITemplateModel(noView)));

        // The multi-sheet form lists the sheet names and maps each to its template model JSON.
        String multi = "{\"sheetNames\":[\"S1\"],\"templateModels\":{\"S1\":" + MODEL + "}}";
        IMultiSheetTemplateModel<?> back = TemplateModelJSONUtil.parseIMultiSheetTemplateModel(multi);
        assertEquals(Collections.singletonList("S1"), back.getSheetNames());
        assertEquals(multi, TemplateModelJSONUtil.toJsonMulti(back));
    }

    @Test
    public void badJsonGivesBusinessError() {
        // Empty input gives null rather than an error.
        assertNull(TemplateModelJSONUtil.parseSheetManager(""));
        // Each text is cut off or not JSON at all and must raise KDBizException carrying the
        // deserialization-failure message; any other exception escapes and fails the test.
        for (Runnable bad : new Runnable[] { () -> TemplateModelJSONUtil.parseSheetManager("{\"sheet\":"),
                () -> TemplateModelJSONUtil.parseITemplateModel("[1"),
                () -> TemplateModelJSONUtil.parseIMultiSheetTemplateModel("{x}") }) {
            try {
                bad.run();
                fail("bad JSON was read");
            } catch (KDBizException e) {
                assertTrue(e.getMessage().contains("反序列化失败"));
            }
        }
    }
}
