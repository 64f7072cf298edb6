/*
 * Works out which catalogs or template groups of the current model a permission set reaches.
 * beforeCollect splits members as the plain handler does: catalog ids go to cateMap, mapped to
 * their permission items, and other member ids go to res under their item. afterCollect then picks
 * a branch by the context type. Each branch expands granted catalogs to their descendants through
 * the dotted longnumber and stores the result in res under the permission type value as a string,
 * leaving other entries in place. setContext must run before afterCollect, since every branch
 * reads the context.
 */
package kd.epm.emr.business.dataperm;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.business.permission.data.context.IBizDataPermHandler;
import kd.epm.epbs.common.cache.permset.bean.DataPermMemItem;

//数据级权限处理接口
public class EmrBizTmpManagerPermHandler  implements IBizDataPermHandler<EmrBizPermContext> {

    /**
     * Supplies the type, model id and permission type; it stays null until setContext runs.
     */
    private EmrBizPermContext _ctx;
    /**
     * 缓存
     */
    Map<Long, Collection<String>> cateMap = new HashMap<>(16);
    /**
     * 最终要返回的对象
     */
    Map<String, Collection<Long>> res  = new HashMap<>(16);

    @Override
    public void setContext(EmrBizPermContext context) {
        _ctx = context;
    }

    public void beforeCollect(String permItemId, DataPermMemItem member) {
        if (member.getEntityNumber().equals("emr_templatecatalog")) {
            cateMap.computeIfAbsent(member.getMemId(), k -> new HashSet<>(16)).add(permItemId);
        } else {
            res.computeIfAbsent(permItemId, k -> new HashSet<>(16)).add(member.getMemId());
        }
    }

    public Map<String, Collection<Long>> afterCollect() {
        // Types 3 and 4 both take getTemplateEdit; any other value returns the members as
        // collected, with no expansion.
        if(_ctx.getType() == 1) {
            return getCategoryList();
        } else if(_ctx.getType() == 2) {
            return getCategoryEdit();
        } else if(_ctx.getType() == 3) {
            return getTemplateEdit();
        }else if(_ctx.getType() == 4) {
            return getTemplateEdit();
        }
        return res;
    }

    /**
     * The result holds the granted catalogs, the catalogs of templates in granted groups,
     * current-model catalogs whose number equals any segment of those longnumbers, and
     * current-model descendants of the catalogs granted directly.
     */
    protected Map<String, Collection<Long>> getCategoryList() {
        // 查看目录权限
        // 先找到授权分组对应目录，当分组授权的当前模型目录时，需要递归展开下级
        // 当分组授权的是其他模型目录，需要找到当前模型映射的目录展开下级
        Set<Long> cateIds = new HashSet<>(cateMap.keySet());
        if (!res.isEmpty()) {
            // The values in res are taken here as group ids and merged across all permission
            // items.
            Set<Long> groupIds = res.values().stream().flatMap(e -> e.stream()).collect(Collectors.toSet());
            try (DataSet rows = QueryServiceHelper.queryDataSet("querycate", "emr_templateentity", "templatecatalog",
                    new QFilter("group", "in", groupIds).toArray(), null, -1).distinct()) {
                while (rows.hasNext()) {
                    cateIds.add(rows.next().getLong("templatecatalog"));
                }
            }
        }

        Set<String> cateNumSegments = new HashSet<>(16);
        Set<String> containChildNums = new HashSet<>(16);
        try (DataSet rows = QueryServiceHelper.queryDataSet("querycate2", "emr_templatecatalog", "id,longnumber",
                new QFilter("id", "in", cateIds).toArray(), null, -1).distinct()) {
            while (rows.hasNext()) {
                Row next = rows.next();
                String longnumber = next.getString("longnumber");
                // Only catalogs granted directly expand to their descendants; catalogs reached
                // through a group add only their number segments.
                if (cateMap.containsKey(next.getLong("id"))) {
                    containChildNums.add(longnumber);
                }
                // Example: longnumber "01.0102" adds the segments "01" and "0102", so the ancestor
                // "01" is also matched by number.
                for (String numb : longnumber.split("\\.")) {
                    cateNumSegments.add(numb);
                }
            }
        }
        // Matching by number within the current model maps catalogs of other models onto this
        // model's catalogs; the model is ANDed last, so the descendant matches stay in it too.
        QFilter qf = new QFilter("number", "in", cateNumSegments);
        // The ".%" suffix matches strict descendants only: "01.0102" matches "01.0102.03" but not
        // "01.01020" or itself.
        containChildNums.forEach(e -> qf.or(new QFilter("longnumber", "like", e + ".%")));
        qf.and(new QFilter("model", "=", _ctx.getModelId()));
        try (DataSet rows1 = QueryServiceHelper.queryDataSet("querycate3", "emr_templatecatalog", "id",
                qf.toArray(), null, -1).distinct()) {
            while (rows1.hasNext()) {
                cateIds.add(rows1.next().getLong("id"));
            }
        }
        // The catalog set replaces any entry already stored under this key.
        res.put(_ctx.getDataPermType().getVal()+ "", cateIds);
        return res;
    }



    /**
     * Only direct catalog grants count here; the result is those catalogs plus their descendants
     * in the current model, and group grants stay in res untouched.
     */
    protected Map<String, Collection<Long>> getCategoryEdit() {
        // 编辑目录权限
        // 授权目录需要递归展开下级
         Set<Long> cateIds = new HashSet<>(cateMap.keySet());
        // With no granted catalog no query runs, and an empty set is stored under the key.
        if (!cateIds.isEmpty()) {
            Set<String> containChildNums = new HashSet<>(16);
            try (DataSet rows = QueryServiceHelper.queryDataSet("querycate2", "emr_templatecatalog", "id,longnumber",
                    new QFilter("id", "in", cateMap.keySet()).toArray(), null, -1).distinct()) {
                while (rows.hasNext()) {
                    Row next = rows.next();
                    containChildNums.add(next.getString("longnumber"));
                }
            }
            if (!containChildNums.isEmpty()) {
                QFilter qf = new QFilter("model", "=", _ctx.getModelId());
                QFilter qf2 = null;
                for (String e : containChildNums) {
                    qf2 = qf2 == null ? new QFilter("longnumber", "like", e + ".%") : qf2.or("longnumber", "like", e + ".%");
                }
                // The model filter is ANDed with the whole OR chain, so every descendant match
                // stays in the current model.
                qf.and(qf2);
                try (DataSet rows1 = QueryServiceHelper.queryDataSet("querycate3", "emr_templatecatalog", "id",
                        qf.toArray(), null, -1).distinct()) {
                    while (rows1.hasNext()) {
                        cateIds.add(rows1.next().getLong("id"));
                    }
                }
            }
        }
        res.put(_ctx.getDataPermType().getVal()+ "", cateIds);
        return res;
    }

    /**
     * Expands granted catalogs to their current-model descendants, then adds the group of every
     * template filed under any of them.
     */
    protected Map<String, Collection<Long>> getTemplateEdit() {
        //编辑或查看模板权限
        //先通过目录递归展开下级，在通过下级目录找到所有的模板
        Set<String> containChildNums = new HashSet<>(16);
        if (!cateMap.isEmpty()) {

            try (DataSet rows = QueryServiceHelper.queryDataSet("querycate2", "emr_templatecatalog", "id,longnumber",
                    new QFilter("id", "in", cateMap.keySet()).toArray(), null, -1).distinct()) {
                while (rows.hasNext()) {
                    Row next = rows.next();
                    containChildNums.add(next.getString("longnumber"));
                }
            }
        }
        // If no granted catalog row is found, res comes back as collected, with nothing added
        // under the key.
        if (!containChildNums.isEmpty()) {
            QFilter qf = new QFilter("model", "=", _ctx.getModelId());
            QFilter qf2 = null;
            for (String e : containChildNums) {
                if (qf2 == null) {
                    qf2 = new QFilter("longnumber", "like", e + ".%");
                } else {
                    qf2.or("longnumber", "like", e + ".%");
                }
            }
            qf.and(qf2);
            // Seeding with the granted catalogs makes templates filed directly under them count,
            // not only those in descendants.
            Set<Long> cateIds = new HashSet<>(cateMap.keySet());
            try (DataSet rows = QueryServiceHelper.queryDataSet("querycate3", "emr_templatecatalog", "id",
                    qf.toArray(), null, -1).distinct()) {
                while (rows.hasNext()) {
                    cateIds.add(rows.next().getLong("id"));
                }
            }
            //结构为 权限项Id->这个权限项授权的模板ID
            Collection<Long> tmplGroupIds = res.computeIfAbsent(_ctx.getDataPermType().getVal()+ "", k -> new HashSet<>(16));
            try (DataSet rows1 = QueryServiceHelper.queryDataSet("querytpl", "emr_templateentity", "id,group,templatecatalog",
                    new QFilter("templatecatalog", "in", cateIds).toArray(), null, -1).distinct()) {
                while (rows1.hasNext()) {
                    tmplGroupIds.add(rows1.next().getLong("group"));
                }
            }
            res.put(_ctx.getDataPermType().getVal() + "", tmplGroupIds);
        }
        return res;
    }

    /**
     * Seeds the result with the granted catalogs and loads their longnumbers, then queries
     * catalogs of the current model and stores their ids under the permission type key.
     */
    protected Map<String, Collection<Long>> getTemplateList() {
        Set<Long> cateIds = new HashSet<>(cateMap.keySet());
        if (!cateMap.isEmpty()) {
            Set<String> containChildNums = new HashSet<>(16);
            try (DataSet rows = QueryServiceHelper.queryDataSet("querycate2", "emr_templatecatalog", "id,longnumber",
                    new QFilter("id", "in", cateMap.keySet()).toArray(), null, -1).distinct()) {
                while (rows.hasNext()) {
                    Row next = rows.next();
                    containChildNums.add(next.getString("longnumber"));
                }
            }
            QFilter qf = new QFilter("model", "=", _ctx.getModelId());
            QFilter qf2 = new QFilter("1", "=", 1);
            qf.and(qf2);
            containChildNums.forEach(e -> qf2.or(new QFilter("longnumber", "like", e + ".%")));
            try (DataSet rows1 = QueryServiceHelper.queryDataSet("querycate3", "emr_templatecatalog", "id",
                    qf.toArray(), null, -1).distinct()) {
                while (rows1.hasNext()) {
                    cateIds.add(rows1.next().getLong("id"));
                }
            }
        }
        res.put(_ctx.getDataPermType().getVal()+ "", cateIds);
        return res;
    }



    /**
     * Returns each distinct group id found on any template row, across all catalogs and models.
     */
    public Collection<Long> getAllMemberIds() {
        Set<Long> groupIds = new HashSet<>(16);
        try (DataSet rows = QueryServiceHelper.queryDataSet("querytpl", "emr_templateentity", "group,templatecatalog",
                null, null, -1).distinct()) {
            while (rows.hasNext()) {
                groupIds.add(rows.next().getLong("group"));
            }
        }
        return groupIds;
    }

}
