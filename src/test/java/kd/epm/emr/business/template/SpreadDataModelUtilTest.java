/*
 * Checks the SpreadDataModelUtil helpers that turn formatted amount text into BigDecimal, compare
 * values against Variants, trim text and round-trip a SheetManager through JSON. It also checks
 * the ObjectConvertUtils conversions from dimension objects, stored epm rows and cached model
 * beans into IDimension and IDimMember.
 */
package kd.epm.emr.business.template;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.emr.business.template.dimension.DefaultDimension;
import kd.epm.emr.common.spread.common.variant.Variant;
import kd.epm.emr.common.spread.model.IDimMember;
import kd.epm.emr.common.spread.model.IDimension;
import kd.epm.emr.common.template.EmrDefaultDimMember;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;
import kd.epm.emr.support.TestModel;

public class SpreadDataModelUtilTest {

    @Test
    public void cellValues() {
        // amounts become numbers; plain numbers and text stay as they are
        assertEquals(Arrays.asList(new BigDecimal("1234.50"), new BigDecimal("-12.00"), new BigDecimal("-1000"), "12", "abc", "12."),
                Arrays.asList(SpreadDataModelUtil.dealValue("$1,234.50"), SpreadDataModelUtil.dealValue("(12.00)"),
                        SpreadDataModelUtil.dealValue(" (1,000) "), SpreadDataModelUtil.dealValue("12"),
                        SpreadDataModelUtil.dealValue("abc"), SpreadDataModelUtil.dealValue("12.")));
        // Currency signs, separators and parentheses are stripped as above; misplaced separators
        // such as 1,2,3 and 1,23, letters and the empty string stay text, and 12.5 becomes a
        // BigDecimal though 12 and 12. do not.
        assertEquals(Arrays.asList(new BigDecimal("1000"), new BigDecimal("-1000"), new BigDecimal("-3000"), new BigDecimal("12.5"),
                "1,2,3", "1,23", "S100", "Sales 2024", ""), Arrays.asList("S$1,000", "¥(1,000)", "-3,000", "12.5", "1,2,3", "1,23",
                "S100", "Sales 2024", "").stream().map(SpreadDataModelUtil::dealValue).collect(Collectors.toList()));

        // notEquals is true when either side is null; numbers compare by value regardless of
        // scale, and text that reads as an amount, such as $5.00, matches the number.
        Variant five = new Variant(new BigDecimal("5.00"));
        assertTrue(SpreadDataModelUtil.notEquals("5", null) && SpreadDataModelUtil.notEquals(null, five)
                && SpreadDataModelUtil.notEquals(6L, five) && SpreadDataModelUtil.notEquals("abd", new Variant("abc")));
        assertFalse(SpreadDataModelUtil.notEquals("", new Variant("")) || SpreadDataModelUtil.notEquals(5, five)
                || SpreadDataModelUtil.notEquals("$5.00", five) || SpreadDataModelUtil.notEquals("abc", new Variant("abc")));

        assertEquals(new Variant(new BigDecimal("7"), Variant.VT_DECIMAL), SpreadDataModelUtil.convert2Variant(7));
        // encryptVariant passes through as the same instance instead of being wrapped.
        assertSame(Variant.encryptVariant, SpreadDataModelUtil.convert2Variant(Variant.encryptVariant));
        // Leading and trailing no-break, ideographic and zero-width spaces are removed too, while
        // the inner space stays.
        assertEquals("a b", SpreadDataModelUtil.trim("\u00a0\u3000a b\u200b "));
        assertTrue(SpreadDataModelUtil.getSheetManager(SpreadDataModelUtil.toJson(new SheetManager())).getAreaRanges().isEmpty());
    }

    @Test
    public void objectConversion() {
        TestModel tm = new TestModel();
        IDimension dim = ObjectConvertUtils.toIDimension(new DefaultDimension(1L, "Entity dimension", "Entity", 1, "epm_member"));
        EmrDefaultDimMember member = new EmrDefaultDimMember(1L, "Head office", "E1", 0);
        member.setParentNum("Entity");
        // The member keeps the parent number set on it, and the IDimension keeps the member model
        // epm_member.
        IDimMember m = ObjectConvertUtils.toDimMember(member, dim);
        assertEquals(Arrays.asList("epm_member", "Head office", "Entity"), Arrays.asList(dim.getMemberModel(), m.getName(), m.getParentNum()));

        // stored rows: a dimension row, and a member row that carries dimension.name
        assertEquals("Account dimension", ObjectConvertUtils.toIDimension(BusinessDataServiceHelper.loadSingle(tm.account, "epm_dimension")).getName());
        TestModel.save("epm_member", "number", "E3", "name", "Shop", "model", tm.model, "dimension", tm.entity,
                "view", tm.entityView, "parent", tm.e2, "longnumber", "Entity!E2!E3");
        // The queried row carries no parent field; the expected parent E2 matches the
        // second-to-last part of the long number Entity!E2!E3.
        DynamicObject row = QueryServiceHelper.queryOne("epm_member", "number,name,longnumber,dimension.name,dimension.number",
                new QFilter[] { new QFilter("number", "=", "E3") });
        IDimension queried = ObjectConvertUtils.toIDimension(row);
        assertEquals("Entity dimension", queried.getName());
        IDimMember shop = ObjectConvertUtils.toDimMember(row, queried);
        assertEquals(Arrays.asList("Shop", "E2"), Arrays.asList(shop.getName(), shop.getParentNum()));

        // model beans from the cache
        IDimension fromBean = ObjectConvertUtils.dimBeanToIDimension(EpbsModelCacheHelper.get(tm.model).getDimension("Entity"));
        // The view number passed in, EV, becomes the member's view number.
        IDimMember e3 = ObjectConvertUtils.memBeanToDimMember(EpbsMemberCacheHelper.get(tm.model, tm.entity).getMember("E3", tm.entityView), fromBean, "EV");
        assertEquals(Arrays.asList("Entity", "E3", "EV", "E2"), Arrays.asList(fromBean.getNumber(), e3.getNumber(), e3.getViewNumber(), e3.getParentNum()));
        // getParentNum returns the part before the last ! separator, the whole string when there
        // is none, and null for null.
        assertEquals(Arrays.asList("B", "A", null), Arrays.asList(ObjectConvertUtils.getParentNum("A!B!C"),
                ObjectConvertUtils.getParentNum("A"), ObjectConvertUtils.getParentNum(null)));
    }
}
