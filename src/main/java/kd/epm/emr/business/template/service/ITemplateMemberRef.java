/*
 * Gives implementers default access to the member-quote and template services, and builds a
 * template info object of the implementer's type argument.
 */
package kd.epm.emr.business.template.service;

import java.lang.reflect.ParameterizedType;

import kd.epm.emr.business.template.TemplateInfo;
import kd.epm.emr.business.template.service.impl.TemplateMemberQuoteServiceImpl;
import kd.epm.emr.business.template.service.impl.TemplateServiceImpl;
import kd.epm.epbs.common.util.ReflectUtils;

/**
 * 模板成员引用检查
 */
public interface ITemplateMemberRef<T extends TemplateInfo> {

    /**
     * 获取模板成员引用服务
     *
     */
    default ITemplateMemberQuoteService getMemberQuoteService() {
        return TemplateMemberQuoteServiceImpl.getInstance();
    }

    default ITemplateService getTemplateService() {
        return TemplateServiceImpl.getInstance(null);
    }

    /**
     * 按实现类声明的泛型参数创建模板信息实例
     */
    default T getTemplateInfo(){
        // This works only when the runtime class directly extends a parameterized type: a class
        // extending Foo<EmrTemplateInfo> gets EmrTemplateInfo, while a non-parameterized
        // superclass makes this cast throw ClassCastException.
        ParameterizedType superClass = (ParameterizedType) getClass().getGenericSuperclass();
        return (T) ReflectUtils.newInstance((Class<T>) superClass.getActualTypeArguments()[0]);
    }
}
