/*
 * Lets an implementer return, replace and cache a multi-sheet template model whose template info
 * type is T; the two string constants are fixed key names.
 */
package kd.epm.emr.business.template.spread;

import kd.epm.emr.business.template.IMultiSheetTemplateModel;
import kd.epm.emr.business.template.TemplateInfo;

public interface IMultiSheetTemplateModelSupport<T extends TemplateInfo>{
    
    String MULTISHEET_TEMPLATE_INFO = "MULTISHEET_TEMPLATE_INFO";
    String MULTISHEET_TEMPLATE_MODEL = "MULTISHEET_TEMPLATE_MODEL";
    
    IMultiSheetTemplateModel<T> getMultiSheetTemplateModel();
    
    /**
     * The default body does nothing, so the passed model is ignored unless an implementer
     * overrides this method.
     */
    default void setMultiSheetTemplateModel(IMultiSheetTemplateModel<T> templateModel){}
    
    void cacheMultiSheetTemplateModel();
}
