/**
 * Stand-in for the EPM base library's IBizDataPermHandler: a business's hook into data permission collection.
 * The framework (collect, the host entry point) calls setContext, then beforeCollect for each granted member,
 * then afterCollect, whose map (permission item id to granted ids) is the result.
 */
package kd.epm.epbs.business.permission.data.context;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import kd.epm.epbs.common.cache.permset.bean.DataPermMemItem;

public interface IBizDataPermHandler<T extends BizPermContext> {
    void setContext(T context);

    void beforeCollect(String permItemId, DataPermMemItem member);

    Map<String, Collection<Long>> afterCollect();

    /** Every id the business knows (what a full grant covers). */
    Collection<Long> getAllMemberIds();

    /** Host entry point: the collection run over the granted members of each permission item. */
    static <C extends BizPermContext> Map<String, Collection<Long>> collect(IBizDataPermHandler<C> handler, C context,
            Map<String, List<DataPermMemItem>> grants) {
        handler.setContext(context);
        grants.forEach((permItemId, members) -> members.forEach(m -> handler.beforeCollect(permItemId, m)));
        return handler.afterCollect();
    }
}
