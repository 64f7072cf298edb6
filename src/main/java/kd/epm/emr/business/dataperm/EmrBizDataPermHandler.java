/*
 * Turns the members granted to each permission item into a map from permission item id to the
 * group ids of templates. Callers set the context, pass every granted member through
 * beforeCollect, then call afterCollect. Catalog grants wait in cateMap, keyed by catalog id,
 * until they are resolved to the groups of the templates filed under them. Any other member id
 * goes straight into res.
 */
package kd.epm.emr.business.dataperm;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.business.permission.data.context.BizPermContext;
import kd.epm.epbs.business.permission.data.context.IBizDataPermHandler;
import kd.epm.epbs.common.cache.permset.bean.DataPermMemItem;

//数据级权限处理接口
public class EmrBizDataPermHandler  implements IBizDataPermHandler<BizPermContext> {

    private BizPermContext _ctx;
    /**
     * 缓存
     */
    Map<Long, Collection<String>> cateMap = new HashMap<>(16);
    /**
     * 最终要返回的对象
     */
    Map<String, Collection<Long>> res = new HashMap<>(16);

    @Override
    public void setContext(BizPermContext context) {
        _ctx = context;
    }

    public void beforeCollect(String permItemId, DataPermMemItem member) {
        if (member.getEntityNumber().equals("emr_templatecatalog")) {
            // Catalog grants are inverted to map each catalog id to the permission items granting
            // it, so one template query can fan each row out to all of them.
            cateMap.computeIfAbsent(member.getMemId(), k -> new HashSet<>(16)).add(permItemId);
        } else {
            res.computeIfAbsent(permItemId, k -> new HashSet<>(16)).add(member.getMemId());
        }
    }

    public Map<String, Collection<Long>> afterCollect() {
        //最终要返回的对象，结构为 权限项Id->这个权限项授权的模板ID
        if (!cateMap.isEmpty()) {
            try (DataSet rows = QueryServiceHelper.queryDataSet("querytpl", "emr_templateentity", "group,templatecatalog",
                    new QFilter("templatecatalog", "in", cateMap.keySet()).toArray(), null, -1).distinct()) {
                while (rows.hasNext()) {
                    Row next = rows.next();
                    // Example: catalog 10 granted by items "A" and "B", plus a template row with
                    // group 7 and catalog 10, gives A→{7} and B→{7}; the sets drop repeats.
                    cateMap.get(next.getLong("templatecatalog"))
                            .forEach(permv ->
                                    res.computeIfAbsent(permv, k -> new HashSet<>(16))
                                            .add(next.getLong("group")));
                }
            }
            // Emptying cateMap makes a repeat call skip the query and return the same res.
            cateMap = Collections.emptyMap();
        }
        return res;
    }

    /**
     * Returns each distinct group id that any template row carries, with no catalog filter.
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
