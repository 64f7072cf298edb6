package kd.epm.emr.business.template.service;

import kd.epm.emr.business.template.EmrTemplateInfo;

/**
 * 数据集被模板引用处理分析
 */
public class EmrBizModelDeleteRef extends TemplateBizModelRef<EmrTemplateInfo> {

}
