package kd.epm.emr.business.template.service;

import kd.epm.emr.business.template.EmrTemplateInfo;

/**
 * 成员被模板引用处理分析
 */
public class EmrTemplateMemberRef extends TemplateMemberRef<EmrTemplateInfo> {
}
