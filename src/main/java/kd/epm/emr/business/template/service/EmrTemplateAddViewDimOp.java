package kd.epm.emr.business.template.service;

import kd.epm.emr.business.template.EmrTemplateInfo;

/**
 * 用于模板更新新增视图处理分析
 */
public class EmrTemplateAddViewDimOp extends TemplateAddViewDimOp<EmrTemplateInfo> {
}
