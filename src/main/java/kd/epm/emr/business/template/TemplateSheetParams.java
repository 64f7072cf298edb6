/*
 * Key names for a sheet's parameter map, shared so that code reading and writing sheet params uses
 * the same JSON field names.
 */
package kd.epm.emr.business.template;

public interface TemplateSheetParams {

	static final String DIM_VIEW = "dimemsionViews";

	static final String BIZ_MODEL = "bizModel";

	/**
	 * 是否选定 业务
	 * 
	 */
	static final String IS_SELECTED = "isSelected";

	/**
	 * 是否隐藏 维度视图
	 * 
	 */
	static final String IS_HIDE = "isHide";

	static final String DIM_ROWCOL = "rowcolDims";

	static final String DIM_FILTER = "filterDims";

}
