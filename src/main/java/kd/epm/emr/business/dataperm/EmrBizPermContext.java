/*
 * Carries the permission context for the template handlers: a type code from 1 to 4 that picks
 * catalog or template and view or edit, plus the handler bound to it.
 */
package kd.epm.emr.business.dataperm;

import kd.epm.epbs.business.permission.data.context.BizPermContext;
import kd.epm.epbs.business.permission.data.context.IBizDataPermHandler;
import kd.epm.epbs.common.enums.DataPermTypeEnum;

/**
 * 权限上下文
 */
public class EmrBizPermContext extends BizPermContext {

    IBizDataPermHandler handler;
    /**
     * 类型，目录或者模板，模板查看节点权限或编辑节点权限
     * type=1 查看目录权限
     * type=2 编辑目录权限
     * type=3 查看模板权限
     * type=4 编辑模板权限
     */
    private int type = 1;

    public EmrBizPermContext(Long modelId, String bizModel, DataPermTypeEnum dataPermType) {
        super(modelId,bizModel,dataPermType);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public IBizDataPermHandler getBizHandler() {
        return handler;
    }

    public void setHandler(IBizDataPermHandler handler) {
        this.handler = handler;
        // The binding is two-way, so the handler can read the type and model from this context; a
        // null handler throws here.
        this.handler.setContext(this);
    }

    /**
     * 自定义缓存key
     */
    @Override
    public String toString() {
        // The type follows "|" in the key, so contexts that differ only in type are cached apart.
        return this.getBizNum() + this.getBizModelIds().toString() + "|" + type;
    }
}
