/*
 * Checks how a TemplateModel reads and writes its state through the EmrTemplateInfo it wraps. The
 * sheet manager, dimension lists, business model and flags all land in the info's first sheet,
 * which is created on first use. The info itself is tested for parameter JSON, cloning, immutable
 * loading from a saved emr_templateentity row and a byte serialization round trip. A
 * MultiSheetTemplateModel is driven through adding and deleting sheets by name or index, sharing
 * one base info across its per-sheet models, and generating default sheet names up to a cap of
 * 200.
 */
package kd.epm.emr.business.template;

import static org.junit.Assert.*;

import java.util.*;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.emr.common.spread.common.variant.Variant;
import kd.epm.emr.common.spread.model.CellData;
import kd.epm.emr.common.template.enums.TemplateTypeEnum;
import kd.epm.emr.support.TestModel;

public class TemplateParamsTest {

    /**
     * Wraps the given info, so the tests can read what the model wrote straight from that same
     * info object.
     */
    static TemplateModel<EmrTemplateInfo> model(EmrTemplateInfo info) {
        TemplateModel<EmrTemplateInfo> model = new TemplateModel<>();
        model.setTemplateBaseInfo(info);
        return model;
    }

    @Test
    public void sheetManagerAndCloneOfTemplateModel() {
        EmrTemplateInfo info = new EmrTemplateInfo();
        TemplateModel<EmrTemplateInfo> model = model(info);
        ISheetManager sm = model.getSheetManager();
        // no data yet: a new manager, written back into sheet 0
        assertEquals(TemplateModelJSONUtil.toJsonSheetManager(new SheetManager()), info.getData());
        CellData data = new CellData();
        data.setData(new Variant(5));
        // Cell (1,1) of the manager's sheet gets 5, and setSheetManager stores the manager back so
        // that a fresh getSheetManager reads the value.
        sm.getSheet().getCell(1, 1).setCellData(data);
        model.setSheetManager(sm);
        assertEquals(5, model.getSheetManager().getSheet().getCell(1, 1).getValue());

        model.setBizModelId(3L);
        // A clone keeps the business model id 3, and parsing JSON whose bmi key is 9 yields a
        // template with id 9.
        assertEquals(Long.valueOf(3L), ((ITemplateModel) model.clone()).getBizModelId());
        assertEquals(Long.valueOf(9L), model.paseStringToTemplate("{\"bmi\":9}").getBizModelId());
    }

    @Test
    public void modelAndTemplateParams() {
        EmrTemplateInfo info = new EmrTemplateInfo();
        TemplateModel<EmrTemplateInfo> model = model(info);
        assertFalse(model.isSelected() || model.isHide());
        model.getRowcolDims().add("Entity");
        model.setFilterDims(Arrays.asList("Version"));
        model.setDimViews(Collections.singletonMap("Entity", 8L));
        model.setBizModel("BM1");
        model.setSelected(true);
        model.setHide(true);
        assertEquals(Arrays.asList(Arrays.asList("Entity"), Arrays.asList("Version"), 8L, "BM1", true, true),
                Arrays.asList(model.getRowcolDims(), model.getFilterDims(), model.getDimViews().get("Entity"),
                        model.getBizModel(), model.isSelected(), model.isHide()));
        // the params live in sheet 0, made on first use
        assertEquals("BM1", info.getTemplateSheet().get(0).getParamsMap().get("bizModel"));

        // A null-valued parameter is left out of the JSON, so only a appears.
        info.putParam("a", 1);
        info.putParam("b", null);
        assertEquals("{\"a\":1}", info.getParams());
        info.setParamsByCustom(null);
        assertNull(info.getParams());

        // Sheet 0 already exists from the param writes above, so adding a sheet named Main hands
        // back that same sheet.
        assertSame(info.getTemplateSheet().get(0), info.addSingleTemplateSheet("Main"));
        info.setData("D");
        info.setSpreadJson("{}");
        // The clone keeps the sheet name but neither the data nor the spread JSON, while the
        // source keeps both.
        EmrTemplateInfo clone = info.cloneBaseInfo();
        TemplateSheet sheet = clone.getTemplateSheet().get(0);
        assertEquals(Arrays.asList("Main", null, null), Arrays.asList(sheet.getSheetName(), sheet.getData(), sheet.getSpreadJson()));
        assertEquals("D{}", info.getData() + info.getSpreadJson());

        // over a map of the caller's that holds no sheets yet
        Map<String, Object> fields = new HashMap<>();
        // setData creates the sheetentry list inside the caller's map and puts M in its first
        // sheet.
        new TemplateInfo(fields).setData("M");
        assertEquals("M", ((List<TemplateSheet>) fields.get("sheetentry")).get(0).getData());
    }

    @Test
    public void storedTemplateLoadsImmutableAndSerializes() {
        TestModel tm = new TestModel();
        // The row has two sheet entries: a named sheet of type 1 with data D, and a second whose
        // type is empty.
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("emr_templateentity");
        row.set("number", "T1");
        row.set("model", tm.model);
        row.set("params", "{\"a\":\"b\"}");
        DynamicObject sheet = row.getDynamicObjectCollection("sheetentry").addNew();
        sheet.set("sheetname", "Main");
        sheet.set("sheettype", "1");
        sheet.set("sheetdata", "D");
        row.getDynamicObjectCollection("sheetentry").addNew().set("sheettype", "");
        long id = ((DynamicObject) SaveServiceHelper.save(new DynamicObject[] { row })[0]).getLong("id");

        // genImmutableModel parses the params JSON, so a reads back as b, and it takes the data
        // from the first sheet; the empty sheet type further down reads as FIX.
        TemplateInfo info = new EmrTemplateInfo().genImmutableModel(BusinessDataServiceHelper.loadSingle(id, "emr_templateentity"));
        assertEquals(Arrays.asList("T1", tm.model, "b", "D"),
                Arrays.asList(info.getNumber(), info.getModelId(), info.getParamsByCustom().get("a"), info.getData()));
        try {
            info.putParam("c", "d");
            fail("an immutable template took a write");
        } catch (UnsupportedOperationException expected) {
        }
        assertEquals(TemplateTypeEnum.FIX, info.getTemplateSheet().get(1).getSheetType());
        // After a byte serialization round trip, the first sheet's name survives.
        TemplateInfo back = TemplateInfo.deSerializedBytes(TemplateInfo.toByteSerialized(info));
        assertEquals("Main", back.getTemplateSheet().get(0).getSheetName());
    }

    @Test
    public void multiSheetTemplate() {
        EmrTemplateInfo base = new EmrTemplateInfo();
        base.addSingleTemplateSheet("Main");
        MultiSheetTemplateModel<EmrTemplateInfo> multi = MultiSheetTemplateModel.getInstance();
        multi.initTemplateModel(model(base));
        assertSame(base, multi.getTemplateBaseInfo());
        // With only Main present, the next default name is Sheet1, which is placed at index 0
        // ahead of Main.
        multi.addSheet(SpreadDataModelUtil.getInsertSheetName(multi.getSheetNames()), 0);
        // Index 2 equals the sheet count, so Last is appended; index 9 is past the end, and the
        // test expects no sheet for Far.
        multi.addSheet("Last", 2);
        multi.addSheet("Far", 9);
        assertEquals(Arrays.asList("Sheet1", "Main", "Last"), multi.getSheetNames());
        assertEquals("Sheet2", SpreadDataModelUtil.getInsertSheetName(multi.getSheetNames()));
        EmrTemplateInfo other = new EmrTemplateInfo();
        // Setting a new base info hands it to every per-sheet model.
        multi.setTemplateBaseInfo(other);
        multi.getTemplateModels().values().forEach(m -> assertSame(other, m.getTemplateBaseInfo()));

        // Deleting Main by name leaves Sheet1 and Last, index 0 then drops Sheet1, and index 5 is
        // out of range and removes nothing; the models map follows the name list.
        multi.deleteSheet("Main");
        multi.deleteSheet(0);
        multi.deleteSheet(5);
        assertEquals(Arrays.asList("Last"), multi.getSheetNames());
        assertEquals(Collections.singleton("Last"), multi.getTemplateModels().keySet());
        List<String> full = new ArrayList<>();
        // Sheet1 through Sheet200 take every default name, so asking for another must raise a
        // business error rather than produce Sheet201.
        for (int i = 1; i <= 200; i++) {
            full.add("Sheet" + i);
        }
        try {
            SpreadDataModelUtil.getInsertSheetName(full);
            fail("a 201st sheet name was made");
        } catch (KDBizException expected) {
        }
    }
}
