/*
 * Persists rules of the emr_rule_entity form together with their logic segments (the entryentity
 * collection) and template assignments, and turns stored objects back into RuleBean and RuleLogic
 * models. saveRule checks codes against PATTERN and then either creates a rule or updates one. A
 * new rule takes the next sequence in its domain and model and also gets one category assignment
 * and one row per template. An update replaces the template rows by deleting and re-adding them.
 * initRuleSegment copies a RuleLogic onto a segment, including its JSON and generated script
 * forms, and fromDynamicObject1 reads those fields back. Single segments can also be added,
 * changed or removed on a stored rule, and each such call reloads the whole rule and saves it
 * again.
 */
package kd.epm.emr.business.rules.utils;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.business.rules.models.RuleBean;
import kd.epm.epbs.business.rules.models.RuleExpressionItem;
import kd.epm.epbs.business.rules.models.RuleLogic;
import kd.epm.epbs.business.rules.models.RuleOptionProps;
import kd.epm.epbs.business.rules.models.RuleScopeDim;
import kd.epm.epbs.business.rules.support.RuleUtil;
import kd.epm.epbs.common.elasticsearch.LocalDateFormat;
import kd.epm.epbs.common.enums.RuleExecuteTypeEnum;
import kd.epm.epbs.common.enums.RuleStatusEnum;
import kd.epm.epbs.common.util.JSONUtils;
import kd.epm.epbs.common.util.Pair;
import kd.epm.epbs.common.util.TXUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * 保存类
 */
public class RuleSaveHelper {

    private static final Log LOG = LogFactory.getLog(RuleSaveHelper.class);
    /**
     * Whole-string match of one or more ASCII digits, letters, underscores or hyphens, so "R-01_a"
     * passes while an empty code or "R 01" with a space fails; it is used for the rule code and
     * for every logic code.
     */
    private final static Pattern PATTERN = Pattern.compile("[0-9a-zA-Z_-]+");



    /**
     * Private so the class is used only through its static methods.
     */
    private RuleSaveHelper() {
    }

    /**
     * 保存规则
     *
     * @param ruleBean ruleBean
     */
    public static void saveRule(RuleBean ruleBean) {
        // 保存前校验
        checkBeforeSave(ruleBean);
        // 判断是新增还是修改
        if (Objects.isNull(ruleBean.getId())) {
            // 新增
            saveOneRule(ruleBean);
        } else {
            // 修改
            updateOneRule(ruleBean);
        }
    }

    /**
     * 保存前校验
     *
     * @param ruleBean ruleBean
     */
    private static void checkBeforeSave(RuleBean ruleBean) {
        // matches() tests the entire code, not a substring, and a failing code aborts with a
        // KDBizException before any query or write happens.
        if (!PATTERN.matcher(ruleBean.getNumber()).matches()) {
            throw new KDBizException(String.format(ResManager.loadKDString("规则编码[%s]不符合要求，只能输入数字、字母、减号和下划线", "RuleSaveHelper_0", "epm-emr-business", new Object[0]), ruleBean.getNumber()));
        }
        for (RuleLogic logic : ruleBean.getLogics()) {
            // Logic codes are checked in list order and the message names the first one that
            // fails, so nothing is saved if any single logic code is bad.
            if (!PATTERN.matcher(logic.getLogicCode()).matches()) {
                throw new KDBizException(String.format(ResManager.loadKDString("规则逻辑编码[%s]不符合要求，只能输入数字、字母、减号和下划线", "RuleSaveHelper_1", "epm-emr-business", new Object[0]), logic.getLogicCode()));
            }
        }
    }

    /**
     * 新增一条规则
     *
     * @param ruleBean ruleBean
     */
    public static void saveOneRule(RuleBean ruleBean) {
        // 保存前校验
        checkBeforeSave(ruleBean);
        // 先查询最大顺序位，同时判断编码是否重复
        QFilter filter = new QFilter("domain", "=", Long.parseLong(ruleBean.getDomainId()));
        // Existing rules are limited to the same domain and model, so both the duplicate-code
        // check and the sequence count are per domain and model; Long.parseLong throws
        // NumberFormatException if either id is null or not numeric.
        filter.and(new QFilter("model", "=", Long.parseLong(ruleBean.getModelId())));
        DynamicObjectCollection existingRules = QueryServiceHelper.query("emr_rule_entity", "number,sequence", new QFilter[]{filter});
        List<String> numbers = existingRules.stream().map(dy -> dy.getString("number")).collect(Collectors.toList());
        // The new rule gets the highest stored sequence plus one, for example stored sequences 1,
        // 2 and 5 give 6, and a domain and model with no rules gives 0 + 1 = 1.
        int maxSequence = existingRules.stream().map(dy -> dy.getInt("sequence"))
                .max(Integer::compareTo)
                .orElse(0);

        // The code is compared against the numbers read above before anything is built or saved;
        // the message shows the rejected code in both placeholders.
        if (RuleUtil.existNumber(numbers, ruleBean.getNumber())) {
            throw new KDBizException(String.format(ResManager.loadKDString("%1$s规则新增失败，已存在编码为%2$s的规则，请调整后再执行手工新增。", "RuleSaveHelper_2", "epm-emr-business", new Object[0]), ruleBean.getNumber(), ruleBean.getNumber()));
        }

        // 创建规则实体
        DynamicObject rule = BusinessDataServiceHelper.newDynamicObject("emr_rule_entity");
        // The id is generated here rather than by the save, because the assignment rows built
        // below copy it through rule.getLong("id") before anything is stored, so it must be set
        // first.
        Long id = DB.genGlobalLongId();
        rule.set("id", id);
        rule.set("model", Long.parseLong(ruleBean.getModelId()));
        rule.set("domain", Long.parseLong(ruleBean.getDomainId()));
        rule.set("number", ruleBean.getNumber());
        rule.set("name", ruleBean.getName());
        rule.set("description", ruleBean.getDescription());
        rule.set("sourcetype", ruleBean.getSourceType());
        // A new rule always starts enabled; the bean's status is not read here and is only applied
        // by updateOneRule.
        rule.set("status", RuleStatusEnum.ENABLE.getStatus());
        rule.set("sequence", maxSequence + 1);
        rule.set("creator", RequestContext.get().getCurrUserId());
        rule.set("createtime", new Date());

        // 创建规则分配单据实体
        DynamicObject ruleAssign = BusinessDataServiceHelper.newDynamicObject("emr_rule_assigncategory");
        // One category assignment is written per new rule, linking it to the bean's category
        // entity and category id.
        ruleAssign.set("rule", rule.getLong("id"));
        // 分配单据实体类
        ruleAssign.set("categoryentity", ruleBean.getCategoryEntity());
        // 分配单据单据标识
        ruleAssign.set("category", ruleBean.getCategoryId());
        ruleAssign.set("creator", RequestContext.get().getCurrUserId());
        ruleAssign.set("createtime", new Date());
        // 创建模板实体
        List<DynamicObject> ruleAssignTemplates = new ArrayList<>();
        // Each template pair becomes one assignment row with p1 as the template and p2 as the
        // template group, all marked with the SAVE execute type; an empty template list writes no
        // rows.
        ruleBean.getTemplates().forEach(
                template -> {
                    DynamicObject ruleAssignTemplate = BusinessDataServiceHelper.newDynamicObject("emr_rule_assigntemplate");
                    ruleAssignTemplate.set("rule", rule.getLong("id"));
                    ruleAssignTemplate.set("template", template.p1);
                    ruleAssignTemplate.set("templategroup", template.p2);
                    ruleAssignTemplate.set("executetype", RuleExecuteTypeEnum.SAVE.getValue());
                    ruleAssignTemplate.set("creator", RequestContext.get().getCurrUserId());
                    ruleAssignTemplate.set("createtime", new Date());
                    ruleAssignTemplates.add(ruleAssignTemplate);
                }
        );


        // Segments are added to the rule's own entry collection, so they are stored by the same
        // save as the rule.
        DynamicObjectCollection ruleSegments = rule.getDynamicObjectCollection("entryentity");

        // 基本校验
        // A rule without logics is saved without segments; saveOneRuleLogic adds them later.
        if (CollectionUtils.isNotEmpty(ruleBean.getLogics())) {
            for (int i = 0; i < ruleBean.getLogics().size(); i++) {
                RuleLogic logic = ruleBean.getLogics().get(i);
                DynamicObject ruleSegment = ruleSegments.addNew();
                // true makes the segment keep the id carried by the logic and stamps creator
                // fields; seq is 1-based in list order, so the third logic gets seq 3.
                initRuleSegment(logic, ruleSegment, true);
                // 设置序号
                ruleSegment.set("seq", i + 1);
            }
        }

        // 保存实体
        TXUtils.required(
                tx -> {
                    // The rule is saved first and the two assignment saves follow inside the same
                    // TXUtils.required callback; the object returned by the save, not the local
                    // one, supplies the id and sequence written back.
                    DynamicObject[] rules = SaveServiceHelper.save(new DynamicObject[]{rule});
                    DynamicObject ruleDy = rules[0];
                    SaveServiceHelper.save(new DynamicObject[]{ruleAssign});
                    SaveServiceHelper.save(ruleAssignTemplates.toArray(new DynamicObject[]{}));
                    // 设置id到rule中
                    ruleBean.setId(Long.toString(ruleDy.getLong("id")));
                    ruleBean.setSequence(ruleDy.getInt("sequence"));
                }
        );
    }

    /**
     * 更新一条规则
     *
     * @param ruleBean ruleBean
     */
    public static void updateOneRule(RuleBean ruleBean) {
        // 保存前校验
        checkBeforeSave(ruleBean);
        // The duplicate check excludes the rule's own id, so keeping its current code is allowed;
        // NumberUtils.toLong turns a null or non-numeric id into 0 instead of throwing.
        if (QueryServiceHelper.exists("emr_rule_entity", new QFilter[]{
                new QFilter("id", "!=", NumberUtils.toLong(ruleBean.getId()))
                        .and("model", "=", NumberUtils.toLong(ruleBean.getModelId()))
                        .and("domain", "=", NumberUtils.toLong(ruleBean.getDomainId()))
                        .and("number", "=", ruleBean.getNumber())})) {
            throw new KDBizException(String.format(ResManager.loadKDString("规则修改失败，已存在编码为%1$s的规则，请调整后再执行修改。", "RuleSaveHelper_4", "epm-emr-business", new Object[0]), ruleBean.getNumber()));
        }
        // The stored rule is loaded whole, including its segments, and its header fields are
        // overwritten from the bean; unlike saveOneRule, status and sequence come from the bean,
        // while domain, model, source type and the category assignment are left as stored.
        DynamicObject rule = BusinessDataServiceHelper.loadSingle(ruleBean.getId(), "emr_rule_entity");
        rule.set("number", ruleBean.getNumber());
        rule.set("name", ruleBean.getName());
        rule.set("description", ruleBean.getDescription());
        rule.set("status", ruleBean.getStatus());
        rule.set("sequence", ruleBean.getSequence());
        rule.set("modifier", RequestContext.get().getCurrUserId());
        rule.set("modifytime", new Date());
        DynamicObjectCollection ruleSegments = rule.getDynamicObjectCollection("entryentity");
        // 先将原有数据转为hashmap
        Map<String, DynamicObject> segmentId2Dy = new HashMap<>();
        // Segments are indexed by id so each incoming logic can be matched to the stored segment
        // it edits.
        ruleSegments.forEach(
                ruleSegment -> {
                    segmentId2Dy.put(ruleSegment.getString("id"), ruleSegment);
                }
        );
        // 保存后的rule
        DynamicObject[] ruleDys = new DynamicObject[1];
        if (CollectionUtils.isNotEmpty(ruleBean.getLogics())) {
            for (int i = 0; i < ruleBean.getLogics().size(); i++) {
                RuleLogic logic = ruleBean.getLogics().get(i);
                // A logic whose id matches no stored segment is appended as new with creator
                // stamps, and a match is edited in place with modifier stamps; stored segments
                // whose ids appear in no logic stay in the collection.
                DynamicObject ruleSegmentDy = segmentId2Dy.get(logic.getId());
                if (ruleSegmentDy == null) {
                    ruleSegmentDy = ruleSegments.addNew();
                    initRuleSegment(logic, ruleSegmentDy, true);
                } else {
                    initRuleSegment(logic, ruleSegmentDy, false);
                }

                // 设置序号
                ruleSegmentDy.set("seq", i + 1);
            }
        }
        TXUtils.required(
                tx -> {
                    DynamicObject[] rules = SaveServiceHelper.save(new DynamicObject[]{rule});
                    // 保存后的rule
                    ruleDys[0] = rules[0];
                    //更新分配-模板分配信息逻辑:先删后增
                    DeleteServiceHelper.delete("emr_rule_assigntemplate", new QFilter("rule", "=", NumberUtils.toLong(ruleBean.getId())).toArray());
                    List<DynamicObject> ruleAssignTemplates = new ArrayList<>();
                    ruleBean.getTemplates().forEach(
                            template -> {
                                DynamicObject ruleAssignTemplate = BusinessDataServiceHelper.newDynamicObject("emr_rule_assigntemplate");
                                ruleAssignTemplate.set("rule", rule.getLong("id"));
                                ruleAssignTemplate.set("template", template.p1);
                                ruleAssignTemplate.set("templategroup", template.p2);
                                ruleAssignTemplate.set("executetype", RuleExecuteTypeEnum.SAVE.getValue());
                                ruleAssignTemplate.set("creator", RequestContext.get().getCurrUserId());
                                ruleAssignTemplate.set("createtime", new Date());
                                ruleAssignTemplates.add(ruleAssignTemplate);
                            }
                    );
                    SaveServiceHelper.save(ruleAssignTemplates.toArray(new DynamicObject[]{}));
                    if (ArrayUtils.isEmpty(ruleDys)) {
                        return;
                    }
                    // 保存后的rule
                    DynamicObject ruleDy = ruleDys[0];
                    long ruleId = ruleDy.getLong("id");
                    // [ruleId, [segmentNumber, segmentId]] 保存的对应关系
                    Map<Long, Map<String, Long>> map = new LinkedHashMap<>();
                    // 处理编码与id的对照hashmap
                    map.put(ruleId, new LinkedHashMap<>());
                    DynamicObjectCollection ruleSegmentDys = ruleDy.getDynamicObjectCollection("entryentity");
                    ruleSegmentDys.stream().sorted(Comparator.comparingInt(ruleSegmentDy -> ruleSegmentDy.getInt("seq")))
                            .forEach(
                                    ruleSegmentDy -> {
                                        map.get(ruleId).put(ruleSegmentDy.getString("segment_number"), ruleSegmentDy.getLong("id"));
                                    }
                            );
                }
        );

    }

    /**
     * 初始化规则体
     *
     * @param logic          规则逻辑
     * @param ruleSegment    规则体
     * @param isNeedCreateId 是否为新增
     */
    private static void initRuleSegment(RuleLogic logic, DynamicObject ruleSegment, boolean isNeedCreateId) {
        // Only new segments receive the logic's id and creator stamps, while an existing segment
        // keeps its id and gets modifier stamps, so the flag must be true exactly when the segment
        // was just added.
        if (isNeedCreateId) {
            ruleSegment.set("id", logic.getId());
            ruleSegment.set("segment_creator", RequestContext.get().getCurrUserId());
            ruleSegment.set("segment_createtime", new Date());
        } else {
            ruleSegment.set("segment_modifier", RequestContext.get().getCurrUserId());
            ruleSegment.set("segment_modifytime", new Date());
        }
        ruleSegment.set("segment_number", logic.getLogicCode());
        ruleSegment.set("segment_name", logic.getLogicName());

        // A missing logicBelong or an empty value is stored as owner model 0, and a value of
        // "1001" is stored as 1001L; any other non-numeric value makes Long.parseLong throw.
        String ownerModel = logic.getLogicBelong() != null ? logic.getLogicBelong().getValue() : "";
        // 所属模型
        Long ownerModelId = Long.parseLong(StringUtils.isEmpty(ownerModel) ? "0" : ownerModel);
        ruleSegment.set("segment_ownermodel", ownerModelId);
        ruleSegment.set("segment_comment", logic.getComment());
        // Scope and expressions are kept both as JSON, which fromDynamicObject1 parses back, and
        // as display text.
        String scope = JSONUtils.toJson(logic.getScope(), new LocalDateFormat());
        ruleSegment.set("segment_scope", scope);
        ruleSegment.set("segment_scopeshow", logic.getScopeText());
        String expression = JSONUtils.toJson(logic.getExpressions(), new LocalDateFormat());
        ruleSegment.set("segment_expression", expression);
        ruleSegment.set("segment_expressionshow", logic.getExpressionText());
        // The executable script is the scope script, a platform line separator, then the
        // expression script, built from the same scope and expressions as the JSON above.
        String scopeJs = RuleUtil.convertScope2Js(logic.getScope());
        String expressionJs = RuleUtil.convertExpression2Js(logic.getExpressions());
        String jsScript = scopeJs + System.lineSeparator() + expressionJs;
        // 将源格式和js转译后的形式存储
        ruleSegment.set("segment_jsexpr", jsScript);
        // segment_isenable copies the display status when the logic is enabled and otherwise holds
        // DisEnabled; fromDynamicObject1 treats any value other than DisEnabled as enabled.
        ruleSegment.set("segment_status", logic.getDisplayStatus().getValue());
        if (logic.getIsEnable()) {
            ruleSegment.set("segment_isenable", logic.getDisplayStatus().getValue());
        } else {
            ruleSegment.set("segment_isenable", RuleStatusEnum.RuleLogicStatusEnum.DisEnabled.getValue());
        }
        // 同步更新上一次提交内容
        if (RuleStatusEnum.RuleLogicStatusEnum.Submited.getValue().equals(ruleSegment.getString("segment_status"))) {
            ruleSegment.set("segment_commitexpression", expression);
            ruleSegment.set("segment_commitscope", scope);
            ruleSegment.set("segment_commitjsexpr", ruleSegment.getString("segment_jsexpr"));
        }
    }

    /**
     * 保存规则逻辑
     *
     * @param ruleLogic 规则逻辑
     */
    public static void saveOneRuleLogic(RuleLogic ruleLogic) {
        // The owning rule is loaded by the logic's rule id, and the segment is then found among
        // its entries by the logic's id.
        DynamicObject rule = BusinessDataServiceHelper.loadSingle(ruleLogic.getRuleId(), "emr_rule_entity");
        DynamicObjectCollection ruleSegments = rule.getDynamicObjectCollection("entryentity");
        Optional<DynamicObject> ruleLogicDyOptional = ruleSegments.stream().filter(dy -> dy.getString("id").equals(ruleLogic.getId())).findFirst();
        if (!ruleLogicDyOptional.isPresent()) {
            //不包含，新增一条
            DynamicObject ruleSegmentDy = ruleSegments.addNew();
            initRuleSegment(ruleLogic, ruleSegmentDy, true);
            // After addNew the size already counts the new segment, so with three stored segments
            // the new one gets seq 4.
            ruleSegmentDy.set("seq", ruleSegments.size());
        } else {
            // 修改
            DynamicObject ruleSegmentDy = ruleLogicDyOptional.get();
            initRuleSegment(ruleLogic, ruleSegmentDy, false);
        }
        // 保存实体
        SaveServiceHelper.save(new DynamicObject[]{rule});
    }

    /**
     * 删除一条规则逻辑
     *
     * @param ruleLogic 规则逻辑
     */
    public static void deleteOneRuleLogic(RuleLogic ruleLogic) {
        // A logic with no rule id was never stored, so there is nothing to delete and the call
        // returns without error.
        if (Objects.isNull(ruleLogic.getRuleId())) {
            return;
        }
        DynamicObject rule = BusinessDataServiceHelper.loadSingle(ruleLogic.getRuleId(), "emr_rule_entity");
        DynamicObjectCollection ruleSegments = rule.getDynamicObjectCollection("entryentity");
        // removeIf reports whether any segment with the logic's id was removed; false means it is
        // already gone, which is raised as an error instead of saving an unchanged rule.
        boolean isRemove = ruleSegments.removeIf(dy -> dy.getString("id").equals(ruleLogic.getId()));
        if (!isRemove) {
            throw new KDBizException(String.format(ResManager.loadKDString("当前规则逻辑[%s]已经被删除，请勿重复执行。", "RuleSaveHelper_3", "epm-emr-business", new Object[0]), ruleLogic.getRuleId()));
        }
        // 保存实体
        SaveServiceHelper.save(new DynamicObject[]{rule});
    }

    /**
     * 判断某一个逻辑是否存在于某一条规则中
     *
     * @param logic 逻辑
     * @return 是否存在
     */
    public static boolean existRule(RuleLogic logic) {
        // 没有保存过，直接是false
        if (Objects.isNull(logic.getRuleId())) {
            return false;
        }
        DynamicObject rule = BusinessDataServiceHelper.loadSingle(logic.getRuleId(), "emr_rule_entity");
        DynamicObjectCollection ruleSegments = rule.getDynamicObjectCollection("entryentity");
        // The rule is reloaded and the result is true when any of its segments carries the logic's
        // id.
        return ruleSegments.stream().anyMatch(dy -> dy.getString("id").equals(logic.getId()));
    }

    /**
     * 动态对象 转 规则
     *
     * @param ruleDy 动态对象
     * @return 规则
     */
    public static RuleBean fromDynamicObject(DynamicObject ruleDy) {
        RuleBean ruleBean = new RuleBean(Long.toString(ruleDy.getLong("id")));
        // Model and domain are read through their _id properties and turned into strings, the form
        // that saveOneRule parses back with Long.parseLong.
        ruleBean.setModelId(Long.toString(ruleDy.getLong("model_id")));
        ruleBean.setDomainId(Long.toString(ruleDy.getLong("domain_id")));
        ruleBean.setDescription(ruleDy.getString("description"));
        ruleBean.setSourceType(ruleDy.getString("sourcetype"));
        ruleBean.setNumber(ruleDy.getString("number"));
        ruleBean.setName(ruleDy.getString("name"));
        ruleBean.setStatus(ruleDy.getString("status"));
        ruleBean.setSequence(ruleDy.getInt("sequence"));
        //组装规则与模板分配关系
        DynamicObjectCollection ruleAssignTemplates = QueryServiceHelper.query("emr_rule_assigntemplate", "template,templategroup", new QFilter("rule", "=", ruleDy.getLong("id")).toArray());
        List<Pair<Long, Long>> templates = ruleAssignTemplates.stream().map(
                dy -> Pair.onePair(dy.getLong("template"), dy.getLong("templategroup"))).collect(Collectors.toList());
        ruleBean.setTemplates(templates);
        //组装规则逻辑
        DynamicObjectCollection ruleLogicDys = ruleDy.getDynamicObjectCollection("entryentity");
        ruleLogicDys.forEach(
                ruleLogicDy -> {
                    RuleLogic ruleLogic = fromDynamicObject1(ruleLogicDy);
                    ruleBean.addRuleLogic(ruleLogic);
                    // Each logic gets the bean's id as its rule id, so existRule, saveOneRuleLogic
                    // and deleteOneRuleLogic can reload the owning rule from it.
                    ruleLogic.setRuleId(ruleBean.getId());
                }
        );

        return ruleBean;
    }

    /**
     * 动态对象 转 规则逻辑
     *
     * @param ruleLogicDy 动态对象
     * @return 规则逻辑
     */
    public static RuleLogic fromDynamicObject1(DynamicObject ruleLogicDy) {
        RuleLogic ruleLogic = new RuleLogic();
        ruleLogic.setId(ruleLogicDy.getString("id"));
        ruleLogic.setComment(ruleLogicDy.getString("segment_comment"));
        ruleLogic.setLogicName(ruleLogicDy.getString("segment_name"));
        ruleLogic.setLogicCode(ruleLogicDy.getString("segment_number"));
        // JSON fields are parsed only when non-empty, so an empty stored scope or expression
        // leaves that RuleLogic field unset instead of reaching the parser.
        if (org.apache.commons.lang.StringUtils.isNotEmpty(ruleLogicDy.getString("segment_scope"))) {
            ruleLogic.setScope(JSONUtils.parse(ruleLogicDy.getString("segment_scope"), new TypeReference<List<RuleScopeDim>>() {
            }));
        }
        if (org.apache.commons.lang.StringUtils.isNotEmpty(ruleLogicDy.getString("segment_commitscope"))) {
            ruleLogic.setCommitScope(JSONUtils.parse(ruleLogicDy.getString("segment_commitscope"), new TypeReference<List<RuleScopeDim>>() {
            }));
        }
        if (org.apache.commons.lang.StringUtils.isNotEmpty(ruleLogicDy.getString("segment_expression"))) {
            ruleLogic.setExpressions(JSONUtils.parse(ruleLogicDy.getString("segment_expression"), new TypeReference<List<RuleExpressionItem>>() {
            }));
        }
        if (org.apache.commons.lang.StringUtils.isNotEmpty(ruleLogicDy.getString("segment_commitexpression"))) {
            ruleLogic.setCommitExpression(JSONUtils.parse(ruleLogicDy.getString("segment_commitexpression"), new TypeReference<List<RuleExpressionItem>>() {
            }));
        }
        // The owner model is read as a referenced object; when present, its name and id rebuild
        // the logicBelong option, and when absent logicBelong stays unset, which initRuleSegment
        // stores back as 0.
        DynamicObject owner = ruleLogicDy.getDynamicObject("segment_ownermodel");
        if (owner != null) {
            // 说明是模型级别的逻辑
            RuleOptionProps props = new RuleOptionProps();
            props.setLabel(owner.getString("name"));
            props.setValue(owner.getString("id"));
            ruleLogic.setLogicBelong(props);
        }
        ruleLogic.setDisplayStatus(RuleStatusEnum.RuleLogicStatusEnum.getEnumFromValue(ruleLogicDy.getString("segment_status")));
        String enableStatus = ruleLogicDy.getString("segment_isenable");
        // Enabled is derived as not DisEnabled, the inverse of how initRuleSegment writes
        // segment_isenable, so a saved and reloaded logic keeps its enabled flag.
        ruleLogic.setIsEnable(!RuleStatusEnum.RuleLogicStatusEnum.DisEnabled.getValue().equals(enableStatus));
        ruleLogic.setJsExpression(ruleLogicDy.getString("segment_jsexpr"));
        ruleLogic.setCommitJsExpression(ruleLogicDy.getString("segment_commitjsexpr"));
        // The 1-based seq is read as a string for the logic's sequence.
        ruleLogic.setSequence(ruleLogicDy.getString("seq"));
        return ruleLogic;
    }
}
