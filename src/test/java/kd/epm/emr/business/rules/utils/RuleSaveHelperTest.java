/*
 * Tests RuleSaveHelper against stored rules. Saving a new RuleBean writes the rule, a category
 * row, template rows and one segment per logic; saving it again merges segments and replaces the
 * template rows. Single logics are saved, found and deleted, and fromDynamicObject reads
 * everything back. Each test starts from a fresh TestModel: rule builds a bean with category 5 and
 * two template/group pairs, and savedRule adds a submitted logic owned by the model and a saved,
 * disabled one.
 */
package kd.epm.emr.business.rules.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.emr.support.TestModel;
import kd.epm.epbs.business.rules.models.RuleBean;
import kd.epm.epbs.business.rules.models.RuleExpressionItem;
import kd.epm.epbs.business.rules.models.RuleLogic;
import kd.epm.epbs.business.rules.models.RuleOptionProps;
import kd.epm.epbs.business.rules.models.RuleScopeDim;
import kd.epm.epbs.business.rules.support.RuleUtil;
import kd.epm.epbs.common.enums.RuleStatusEnum.RuleLogicStatusEnum;
import kd.epm.epbs.common.util.Pair;

/** Rules: save a new rule, update it, save and delete one rule logic, read back. */
public class RuleSaveHelperTest {
    private TestModel m;

    @Before
    public void setUp() {
        m = new TestModel();
    }

    private RuleBean rule(String number, RuleLogic... logics) {
        RuleBean rb = new RuleBean(null);
        rb.setModelId("" + m.model);
        rb.setDomainId("" + m.domain);
        rb.setNumber(number);
        rb.setName("Rule " + number);
        rb.setCategoryEntity("emr_templatecatalog");
        rb.setCategoryId(5L);
        // Two template/group pairs, (11, 21) and (12, 22), which come back as two assignment rows.
        rb.getTemplates().add(Pair.onePair(11L, 21L));
        rb.getTemplates().add(Pair.onePair(12L, 22L));
        rb.setLogics(Arrays.asList(logics));
        return rb;
    }

    private static RuleLogic logic(String code, RuleLogicStatusEnum status, String... entities) {
        RuleLogic l = new RuleLogic();
        l.setLogicCode(code);
        l.setLogicName("Logic " + code);
        l.setDisplayStatus(status);
        RuleScopeDim scope = new RuleScopeDim();
        scope.setDimNumber("Entity");
        scope.setMembers(Arrays.asList(entities));
        l.setScope(Arrays.asList(scope));
        // Every logic gets the same three-item expression, so stored scripts differ only in their
        // scope.
        l.setExpressions(Arrays.asList(item("member", "Account.A1"), item("operator", "="), item("number", "2")));
        return l;
    }

    private static RuleExpressionItem item(String type, String value) {
        RuleExpressionItem i = new RuleExpressionItem();
        i.setType(type);
        i.setValue(value);
        return i;
    }

    /** A rule R_1 with a submitted logic owned by the model and a saved, disabled one. */
    private RuleBean savedRule() {
        RuleLogic l1 = logic("L1", RuleLogicStatusEnum.Submited, "E1", "E2");
        // Only L1 gets an owner model; L2's owner is stored as 0 and read back as null.
        RuleOptionProps belong = new RuleOptionProps();
        belong.setLabel("Model one");
        belong.setValue("" + m.model);
        l1.setLogicBelong(belong);
        RuleLogic l2 = logic("L-2", RuleLogicStatusEnum.Saved, "E2");
        l2.setIsEnable(false);
        RuleBean rb = rule("R_1", l1, l2);
        // saveRule fills in the bean's id and sequence, which the tests read afterwards.
        RuleSaveHelper.saveRule(rb);
        return rb;
    }

    private static DynamicObject load(String id) {
        return BusinessDataServiceHelper.loadSingle(id, "emr_rule_entity");
    }

    /**
     * The expected script: scope script, then the platform line separator, then the expression
     * script.
     */
    private static String script(RuleLogic l) {
        return RuleUtil.convertScope2Js(l.getScope()) + System.lineSeparator() + RuleUtil.convertExpression2Js(l.getExpressions());
    }

    private static DynamicObjectCollection templates(String ruleId) {
        return QueryServiceHelper.query("emr_rule_assigntemplate", "template,templategroup,executetype",
                new QFilter("rule", "=", Long.parseLong(ruleId)).toArray());
    }

    /**
     * Returns the message of the KDBizException the action throws; a normal return fails the test.
     */
    private static String refused(Runnable r) {
        try {
            r.run();
        } catch (KDBizException e) {
            return e.getMessage();
        }
        fail("not refused");
        return null;
    }

    @Test
    public void saveNewRuleStoresRuleAssignmentsAndSegments() {
        // Rules exist with sequence 5 in this domain and 9 in domain 99, the latter also numbered
        // R_1. The new rule gets 6, one above the highest in its own domain, and the same number
        // in another domain is allowed.
        TestModel.save("emr_rule_entity", "model", m.model, "domain", m.domain, "number", "OLD", "sequence", 5);
        TestModel.save("emr_rule_entity", "model", m.model, "domain", 99L, "number", "R_1", "sequence", 9);
        RuleBean rb = savedRule();

        DynamicObject r = load(rb.getId());
        assertEquals(6, rb.getSequence());
        assertEquals(6, r.getInt("sequence"));
        assertEquals("1", r.getString("status"));
        assertEquals(m.domain, r.getLong("domain_id"));
        DynamicObject cat = QueryServiceHelper.queryOne("emr_rule_assigncategory", "rule,categoryentity,category", null);
        assertEquals(r.getLong("id"), cat.getLong("rule"));
        assertEquals("emr_templatecatalog|5", cat.getString("categoryentity") + "|" + cat.getString("category"));
        DynamicObjectCollection tpl = templates(rb.getId());
        assertEquals(2, tpl.size());
        // The second assignment row holds template 12, group 22 and execute type "1".
        assertEquals("12|22|1", tpl.get(1).getLong("template") + "|" + tpl.get(1).getLong("templategroup") + "|" + tpl.get(1).getString("executetype"));

        DynamicObjectCollection segs = r.getDynamicObjectCollection("entryentity");
        assertEquals(2, segs.size());
        DynamicObject s1 = segs.get(0), s2 = segs.get(1);
        // Segments keep the logic order, taking seq 1 and 2 and the logic codes as segment
        // numbers.
        assertEquals("L1|1|L-2|2", s1.getString("segment_number") + "|" + s1.getInt("seq") + "|" + s2.getString("segment_number") + "|" + s2.getInt("seq"));
        assertEquals("[{\"dimNumber\":\"Entity\",\"members\":[\"E1\",\"E2\"]}]", s1.getString("segment_scope"));
        assertTrue(s1.getString("segment_expression").startsWith("[{\"type\":\"member\",\"value\":\"Account.A1\"}"));
        RuleLogic l1 = rb.getLogics().get(0);
        assertEquals(script(l1), s1.getString("segment_jsexpr"));
        assertEquals(m.model, s1.getLong("segment_ownermodel_id"));
        assertEquals(0L, s2.getLong("segment_ownermodel_id"));
        // Submitted, enabled L1 stores status 1 and isenable 1; saved, disabled L2 stores 0 and 2.
        assertEquals("1|1|0|2", s1.getString("segment_status") + "|" + s1.getString("segment_isenable") + "|"
                + s2.getString("segment_status") + "|" + s2.getString("segment_isenable"));
        // committed copies only for the submitted logic
        assertEquals(s1.getString("segment_scope"), s1.getString("segment_commitscope"));
        assertEquals(s1.getString("segment_expression"), s1.getString("segment_commitexpression"));
        assertEquals(script(l1), s1.getString("segment_commitjsexpr"));
        assertNull(s2.getString("segment_commitjsexpr"));
    }

    @Test
    public void saveNewRuleRefusesBadCodesAndDuplicateNumberBeforeStoring() {
        savedRule();
        // A number with a space and a code with a dot are refused, with the bad value in brackets.
        // "r_1" is refused as a duplicate of R_1, so the number check ignores case.
        assertTrue(refused(() -> RuleSaveHelper.saveRule(rule("R 3", logic("X", RuleLogicStatusEnum.Saved)))).contains("[R 3]"));
        assertTrue(refused(() -> RuleSaveHelper.saveRule(rule("R3", logic("X.1", RuleLogicStatusEnum.Saved)))).contains("[X.1]"));
        assertTrue(refused(() -> RuleSaveHelper.saveRule(rule("r_1", logic("X", RuleLogicStatusEnum.Saved)))).contains("已存在编码为r_1"));
        // These counts show that none of the refused saves stored anything: one rule, one category
        // row and two template rows.
        assertEquals(1, QueryServiceHelper.query("emr_rule_entity", "id", null).size());
        assertEquals(1, QueryServiceHelper.query("emr_rule_assigncategory", "id", null).size());
        assertEquals(2, QueryServiceHelper.query("emr_rule_assigntemplate", "id", null).size());
    }

    @Test
    public void updateRuleMergesSegmentsAndReplacesTemplates() {
        // R_2 exists with its own two template rows. It checks that replacing R_1's templates
        // leaves R_2's rows alone and that renaming R_1 to R_2 is refused.
        RuleBean other = rule("R_2", logic("L1", RuleLogicStatusEnum.Saved));
        RuleSaveHelper.saveRule(other);
        // The rule is read back from storage, so its logics carry their stored ids.
        RuleBean rb = RuleSaveHelper.fromDynamicObject(load(savedRule().getId()));
        String id1 = rb.getLogics().get(0).getId(), id2 = rb.getLogics().get(1).getId();
        rb.setName("renamed");
        rb.setTemplates(Arrays.asList(Pair.onePair(13L, 23L)));
        rb.getLogics().get(0).setLogicCode("L1x");
        rb.getLogics().add(logic("L3", RuleLogicStatusEnum.Saved, "E1"));
        RuleSaveHelper.saveRule(rb); // keeps its own number R_1

        DynamicObject r = load(rb.getId());
        assertEquals("R_1|renamed", r.getString("number") + "|" + r.getString("name"));
        DynamicObjectCollection segs = r.getDynamicObjectCollection("entryentity");
        assertEquals(3, segs.size());
        // Existing segments keep their ids and positions while taking edits; the new L3 is
        // appended with seq 3.
        assertEquals(id1 + "|L1x|1", segs.get(0).getString("id") + "|" + segs.get(0).getString("segment_number") + "|" + segs.get(0).getInt("seq"));
        assertEquals(id2, segs.get(1).getString("id"));
        assertEquals("L3|3", segs.get(2).getString("segment_number") + "|" + segs.get(2).getInt("seq"));
        assertEquals(1L, segs.get(0).getLong("segment_modifier_id"));
        DynamicObjectCollection tpl = templates(rb.getId());
        assertEquals(1, tpl.size());
        // Template rows are replaced, not merged: only template 13 remains.
        assertEquals(13L, tpl.get(0).getLong("template"));
        assertEquals(2, templates(other.getId()).size());

        rb.setNumber("R_2");
        // Changing the number to one already in use is refused, and the stored number stays R_1.
        assertTrue(refused(() -> RuleSaveHelper.saveRule(rb)).contains("已存在编码为R_2"));
        assertEquals("R_1", load(rb.getId()).getString("number"));
    }

    @Test
    public void saveDeleteAndFindOneRuleLogic() {
        RuleBean rb = RuleSaveHelper.fromDynamicObject(load(savedRule().getId()));
        RuleLogic added = logic("L4", RuleLogicStatusEnum.Saved);
        added.setRuleId(rb.getId());
        // A new logic of a saved rule is not found before it is saved; saving appends it with
        // sequence 3.
        assertFalse(RuleSaveHelper.existRule(added));
        RuleSaveHelper.saveOneRuleLogic(added);
        List<RuleLogic> logics = RuleSaveHelper.fromDynamicObject(load(rb.getId())).getLogics();
        assertEquals("L4|3", logics.get(2).getLogicCode() + "|" + logics.get(2).getSequence());

        RuleLogic first = rb.getLogics().get(0);
        first.setComment("changed");
        // Saving an existing logic updates its segment in place: the count stays 3 and the new
        // comment is stored.
        RuleSaveHelper.saveOneRuleLogic(first);
        DynamicObjectCollection segs = load(rb.getId()).getDynamicObjectCollection("entryentity");
        assertEquals(3, segs.size());
        assertEquals("changed", segs.get(0).getString("segment_comment"));

        assertTrue(RuleSaveHelper.existRule(first));
        // After deletion the logic is not found and two segments remain; deleting it again is
        // refused with a message about the deletion.
        RuleSaveHelper.deleteOneRuleLogic(first);
        assertFalse(RuleSaveHelper.existRule(first));
        assertEquals(2, load(rb.getId()).getDynamicObjectCollection("entryentity").size());
        assertTrue(refused(() -> RuleSaveHelper.deleteOneRuleLogic(first)).contains("已经被删除"));

        // a logic of a rule never saved
        RuleLogic unsaved = logic("U", RuleLogicStatusEnum.Saved);
        // A logic with no rule id is not found, and deleting it returns without throwing.
        assertFalse(RuleSaveHelper.existRule(unsaved));
        RuleSaveHelper.deleteOneRuleLogic(unsaved);

        // a rule saved without logics gets them one at a time
        RuleBean empty = rule("R_0");
        // R_0 has no logics but still gets its two template rows; its first logic is added through
        // saveOneRuleLogic, reusing added with a new rule id.
        RuleSaveHelper.saveRule(empty);
        added.setRuleId(empty.getId());
        RuleSaveHelper.saveOneRuleLogic(added);
        assertEquals("L4", RuleSaveHelper.fromDynamicObject(load(empty.getId())).getLogics().get(0).getLogicCode());
        assertEquals(2, templates(empty.getId()).size());
    }

    @Test
    public void readStoredRuleBack() {
        RuleBean saved = savedRule();
        RuleBean rb = RuleSaveHelper.fromDynamicObject(load(saved.getId()));
        assertEquals(saved.getId(), rb.getId());
        assertEquals(m.model + "|" + m.domain + "|R_1|Rule R_1|1|1", rb.getModelId() + "|" + rb.getDomainId() + "|" + rb.getNumber() + "|"
                + rb.getName() + "|" + rb.getStatus() + "|" + rb.getSequence());
        // Template pairs come back in saved order.
        assertEquals("[(11, 21), (12, 22)]", rb.getTemplates().toString());
        assertEquals(2, rb.getLogics().size());

        RuleLogic l1 = rb.getLogics().get(0), l2 = rb.getLogics().get(1);
        assertEquals(saved.getId(), l1.getRuleId());
        assertEquals("L1|Logic L1|1", l1.getLogicCode() + "|" + l1.getLogicName() + "|" + l1.getSequence());
        assertEquals(Arrays.asList("E1", "E2"), l1.getScope().get(0).getMembers());
        // The commit scope and commit expression are read back for the submitted logic, and are
        // null for the saved one.
        assertEquals("Entity", l1.getCommitScope().get(0).getDimNumber());
        assertEquals("Account.A1", l1.getExpressions().get(0).getValue());
        assertEquals("=", l1.getCommitExpression().get(1).getValue());
        assertEquals("Model one|" + m.model, l1.getLogicBelong().getLabel() + "|" + l1.getLogicBelong().getValue());
        assertEquals(RuleLogicStatusEnum.Submited, l1.getDisplayStatus());
        assertTrue(l1.getIsEnable());
        assertEquals(script(l1), l1.getJsExpression());
        assertEquals(script(l1), l1.getCommitJsExpression());

        assertEquals("L-2|2", l2.getLogicCode() + "|" + l2.getSequence());
        assertNull(l2.getLogicBelong());
        assertEquals(RuleLogicStatusEnum.Saved, l2.getDisplayStatus());
        assertFalse(l2.getIsEnable());
        assertNull(l2.getCommitScope());
        assertNull(l2.getCommitJsExpression());
    }
}
