/*
 * Manages the template catalog tree of a model: it creates one root catalog per model under a
 * distributed lock, works out the next sibling sequence, deletes catalogs while moving their
 * templates to a parent, and swaps the sequence of two catalogs. createCatalogRoot builds its
 * record through createCatalogRootDyn and saves it only when the model has no catalog record yet.
 * deleteCatalog runs the catalog delete and the template reassignment through the template service
 * in one transaction, so they persist or roll back together. The class holds no state; every call
 * reads and writes the store directly.
 */
package kd.epm.emr.business.template.service.impl;

import com.google.common.collect.Sets;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDBizException;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;
import kd.epm.emr.business.template.service.ITemplateCatalogService;
import kd.epm.emr.business.template.service.ITemplateService;
import kd.epm.epbs.common.enums.MultiLangEnumBridge;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.LanguageUtil;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 模板分类相关
 **/
public class TemplateCatalogServiceImpl implements ITemplateCatalogService {

    /**
     * Returns a new instance on each call, so no state is shared between callers.
     */
    public static ITemplateCatalogService getInstance() {
        return new TemplateCatalogServiceImpl();
    }

    public ITemplateService getTemplateService() {
        // Template service used by deleteCatalog to move templates; a new one is obtained with a
        // null argument on each call.
        return TemplateServiceImpl.getInstance(null);
    }

    /**
     * Builds an unsaved root record: id and masterid share one generated global id, number and
     * longnumber are both "root", it is level 1, a leaf, enabled, has a localized name and the
     * current user as creator. The caller must save it.
     */
    public DynamicObject createCatalogRootDyn(String entityNumber, Long modelId) {
        DynamicObject newCatalogRoot = ORM.create().newDynamicObject(entityNumber);
        Long rootId = DBServiceHelper.genGlobalLongId();
        newCatalogRoot.set("id", rootId);
        newCatalogRoot.set("model", modelId);
        newCatalogRoot.set("number", "root");
        newCatalogRoot.set("longnumber", "root");
        MultiLangEnumBridge name = new MultiLangEnumBridge(ResManager.loadKDString("模板分类", "TemplateCatalogServiceImpl_0", "epm-emr-business"), "TemplateCatalogServiceImpl_0", "epm-emr-business");
        newCatalogRoot.set("name", LanguageUtil.getValue(name.getDescription(), name.getResourceID(), name.getSystemType()));
        newCatalogRoot.set("status", "C");
        newCatalogRoot.set("enable", "1");
        newCatalogRoot.set("level", "1");
        newCatalogRoot.set("isleaf", "1");
        newCatalogRoot.set("catalogtype", "0");
        newCatalogRoot.set("masterid", rootId);
        newCatalogRoot.set("creator", RequestContext.get().getCurrUserId());
        return newCatalogRoot;
    }

    @Override
    public void createCatalogRoot(String entityNumber, Long modelId) {
        // Returns silently when the model id or entity number is missing, so callers need not
        // check first.
        if (IDUtils.isNull(modelId) || StringUtils.isEmpty(entityNumber)) {
            return;
        }
        // The lock key joins entity and model, so different models or entities proceed in parallel
        // while concurrent calls for the same pair are serialized; this keeps the exists check and
        // the save from both running twice and creating two roots.
        String lockKey = String.join("_", entityNumber, IDUtils.toString(modelId));
        try (DLock lock = DLock.create("epbs/createCatalogRoot/" + lockKey)) {
            // Waits up to 5000 ms for the lock; on timeout a "system busy" error is thrown rather
            // than saving without the lock.
            if (lock.tryLock(5000)) {
                // Any record of this model counts, not only a root, so a model that already has
                // catalogs gets no new root.
                boolean exists = QueryServiceHelper.exists(entityNumber, new QFilter("model", QCP.equals, modelId).toArray());
                if (!exists) {
                    SaveServiceHelper.save(new DynamicObject[]{createCatalogRootDyn(entityNumber, modelId)});
                }
            } else {
                throw new KDBizException(ResManager.loadKDString("系统繁忙，请稍后再试。", "TemplateCatalogServiceImpl_1", "epm-emr-business"));
            }
        }
    }

    @Override
    public int getCurrentSequence(String entityNumber, Long modelId, Long parentId) {
        // Next sequence among the children of parentId is the highest sibling sequence plus one,
        // e.g. siblings with 0, 1 and 4 give 5; with no siblings the result is 0.
        QFilter model = new QFilter("model", QCP.equals, modelId);
        QFilter parent = new QFilter("parent", QCP.equals, parentId);
        QFilter[] filters = new QFilter[] { model, parent };
        int result = 0;
        // Sorted descending with a limit of 1, so only the row holding the maximum is read.
        DynamicObjectCollection dcs = QueryServiceHelper.query(entityNumber, "sequence", filters, "sequence desc", 1);
        if (CollectionUtils.isNotEmpty(dcs)) {
            DynamicObject dc = dcs.get(0);
            result = dc.getInt("sequence");
            result++;
        }

        return result;
    }


    @Override
    public void deleteCatalog(String entityNumber, List<Long> delCatalogIds, String templateEntityNumber) {
        if (CollectionUtils.isEmpty(delCatalogIds)) {
            return;
        }
        // Only the first id's parent becomes the target for all moved templates, so the list is
        // expected to start with the top catalog being deleted.
        Long catalogId = delCatalogIds.get(0);
        //要删除分类的父分类ID
        QFilter filter = new QFilter("id", QCP.equals, catalogId);
        DynamicObject catalog = QueryServiceHelper.queryOne(entityNumber, "parent", filter.toArray());
        if (null == catalog) {
            return;
        }
        Long newCatalogId = catalog.getLong("parent");
        // If the target parent is itself being deleted, templates would land in a removed catalog,
        // so this is rejected before anything changes.
        if (delCatalogIds.contains(newCatalogId)) {
            throw new KDBizException(ResManager.loadKDString("新分类ID存在于删除ID集合中。", "TemplateCatalogServiceImpl_2", "epm-emr-business"));
        }
        try (TXHandle required = TX.required("deleteCatalog")) {
            try {
                //删除模板分类
                filter = new QFilter("id", QCP.in, delCatalogIds);
                DeleteServiceHelper.delete(entityNumber, filter.toArray());
                //批量修改需要删除的ID下面的模板的分类ID为delCatalogIds的父类ID
                getTemplateService().updateTemplateCatalog(templateEntityNumber, delCatalogIds, newCatalogId);
            } catch (Exception e) {
                // Marking rollback before rethrowing undoes the catalog delete when the template
                // reassignment fails, and the reverse.
                required.markRollback();
                throw e;
            }
        }
    }


	@Override
	public void swapCatalogSeq(String entityNumber, Long catalogId, Long swapCatalogId) {		
		// Ids go through a set, so equal ids collapse into one record.
		DynamicObject[] dyns = BusinessDataServiceHelper.load(entityNumber, "sequence", new QFilter("id", QCP.in, Sets.newHashSet(catalogId,swapCatalogId)).toArray());
		// Swaps only when both records are found; a missing id or two equal ids leave everything
		// unchanged. Which record comes first does not matter, since the two values are simply
		// exchanged.
		if(dyns.length == 2) {
			int swapSeq0 = dyns[0].getInt("sequence");
			int swapSeq1 = dyns[1].getInt("sequence");
			dyns[0].set("sequence", swapSeq1);
			dyns[1].set("sequence", swapSeq0);
			SaveServiceHelper.save(dyns);
		}
	}
}
