/*
 * Presets the data entity and member-quote entity numbers for template info.
 */
package kd.epm.emr.business.template;

public class EmrTemplateInfo extends TemplateInfo {

	public EmrTemplateInfo(){
		this.setDataEntityNumber("emr_templateentity");
		this.memberQuoteEntityNumber = "emr_tplmemberquote";
	}

}
