/*
 * Stores and queries records linking templates to dimension members, converting between
 * TemplateMemberQuote beans and dynamic objects. Saving for one template deletes all of that
 * template's records and then inserts the new list, so it replaces rather than merges. The queries
 * by template, member or business model each build an IN filter, optionally narrow it by use type
 * or type, and share one field list and one row-to-bean mapper. A field written on save but absent
 * from that list or from buildTemplateMemberQuote is lost when records are read back.
 */
package kd.epm.emr.business.template.service.impl;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;
import kd.epm.emr.business.template.quote.TemplateMemberQuote;
import kd.epm.emr.business.template.service.ITemplateMemberQuoteService;

import org.apache.commons.collections4.CollectionUtils;

public class TemplateMemberQuoteServiceImpl implements ITemplateMemberQuoteService {
    private static final Log log = LogFactory.getLog(TemplateMemberQuoteServiceImpl.class);

    /**
     * Returns a new instance on each call.
     */
    public static ITemplateMemberQuoteService getInstance() {
        return new TemplateMemberQuoteServiceImpl();
    }

    @Override
    public void saveTemplateMemberQuote(final String entityNumber, final List<TemplateMemberQuote> quotes) {
        // A null or empty list saves nothing and touches no records.
        if (CollectionUtils.isEmpty(quotes)) {
            return;
        }
        // A throwaway object is created only to get the entity's type, so every new record below
        // shares it without a lookup per quote.
        DynamicObjectType objectType = ORM.create().newDynamicObject(entityNumber).getDynamicObjectType();
        List<DynamicObject> list = new ArrayList<DynamicObject>(quotes.size());
        DynamicObject dyn;
        for (TemplateMemberQuote quote : quotes) {
            // Each bean is copied field by field; the bean's seq is stored as dseq.
            dyn = new DynamicObject(objectType);
            dyn.set("model", quote.getModelId());
            dyn.set("bizmodel", quote.getBizModelId());
            dyn.set("dimension", quote.getDimensionId());
            dyn.set("member", quote.getMemberId());
            dyn.set("type", quote.getType());
            dyn.set("template", quote.getTemplateId());
            dyn.set("usetype", quote.getUseType());
            dyn.set("range", quote.getRange());
            dyn.set("view", quote.getViewId());
            dyn.set("dseq", quote.getSeq());
            list.add(dyn);
        }
        // All records are written in a single save call.
        SaveServiceHelper.save(list.toArray(new DynamicObject[0]));
    }

    @Override
    public void saveTemplateMemberQuote(String entityNumber, Long templateId, List<TemplateMemberQuote> quotes) {
        // Replace semantics: all records of templateId are deleted first, then the list is
        // inserted. The list is not checked against templateId, and a null or empty list leaves
        // the template with no records.
        deleteTemplateMemberQuote(entityNumber, Lists.newArrayList(templateId));
        saveTemplateMemberQuote(entityNumber, quotes);
    }

    @Override
    public void deleteTemplateMemberQuote(String entityNumber, Collection<Long> templateIds) {
        // Deletes every record whose template is in templateIds.
        DeleteServiceHelper.delete(entityNumber, new QFilter("template", QCP.in, templateIds).toArray());
    }

    @Override
    public DynamicObjectCollection queryTemplateMemberQuote(String entityNumber, QFilter filter) {
        // These names must match the fields read in buildTemplateMemberQuote; model is not
        // selected, so beans built from query results carry no model.
        String selectFields = "bizmodel, dimension, member, type, usetype, range, view, dseq, template";
        return QueryServiceHelper.query(entityNumber, selectFields, filter.toArray());
    }

    @Override
    public List<TemplateMemberQuote> queryTemplateMemberQuoteByTempalte(String entityNumber, Collection<Long> templateIds, Collection<String> usetypes) {
        QFilter filter = new QFilter("template", QCP.in, templateIds);
        // A null or empty usetypes applies no use type filter, so every use type of the templates
        // is returned.
        if (CollectionUtils.isNotEmpty(usetypes)) {
            filter.and("usetype", QCP.in, usetypes);
        }
        DynamicObjectCollection dyns = queryTemplateMemberQuote(entityNumber, filter);
        return dyns.stream().map(e -> buildTemplateMemberQuote(e)).collect(Collectors.toList());
    }

    @Override
    public List<TemplateMemberQuote> queryTemplateMemberQuoteByMember(String entityNumber, Collection<Long> memberIds, Collection<String> types) {
        QFilter filter = new QFilter("member", QCP.in, memberIds);
        // A null or empty types applies no type filter, so every type referencing the members is
        // returned.
        if (CollectionUtils.isNotEmpty(types)) {
            filter.and("type", QCP.in, types);
        }
        DynamicObjectCollection dyns = queryTemplateMemberQuote(entityNumber, filter);
        return dyns.stream().map(e -> buildTemplateMemberQuote(e)).collect(Collectors.toList());
    }

    @Override
    public List<TemplateMemberQuote> queryTemplateMemberQuoteByBizModel(String entityNumber, Collection<Long> bizModelIds, Collection<String> types) {
        QFilter filter = new QFilter("bizmodel", QCP.in, bizModelIds);
        // Same rule as above: without types, every type under the business models is returned.
        if (CollectionUtils.isNotEmpty(types)) {
            filter.and("type", QCP.in, types);
        }
        DynamicObjectCollection dyns = queryTemplateMemberQuote(entityNumber, filter);
        return dyns.stream().map(e -> buildTemplateMemberQuote(e)).collect(Collectors.toList());
    }

    @Override
    public TemplateMemberQuote buildTemplateMemberQuote(DynamicObject dyn) {
        // Maps a queried row back to a bean; the first constructor argument is passed as null and
        // model is not read, matching the selected fields.
        Long templateId = dyn.getLong("template");
        Long bizModelId = dyn.getLong("bizmodel");
        Long dimId = dyn.getLong("dimension");
        Long memId = dyn.getLong("member");
        String type = dyn.getString("type");
        String usetype = dyn.getString("usetype");
        String range = dyn.getString("range");
        Long viewId = dyn.getLong("view");
        int seq = dyn.getInt("dseq");
        return new TemplateMemberQuote(null, templateId, bizModelId, dimId, memId, type, usetype, range, viewId, seq);
    }

    @Override
    public boolean existMember(String entityNumber, Long memberId, String type) {
        // With an empty type the check spans all types, e.g. existMember(entity, 5L, null) is true
        // if any record references member 5.
        QFilter filter = new QFilter("member", QCP.equals, memberId);
        if (StringUtils.isNotEmpty(type)) {
            filter.and("type", QCP.equals, type);
        }

        return QueryServiceHelper.exists(entityNumber, filter.toArray());
    }
}
