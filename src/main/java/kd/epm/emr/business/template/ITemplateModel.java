/*
 * Declares the per-sheet template model: base info, edit form, viewpoint and page dimension
 * entries, parameters, the sheet manager and JSON conversion. Optional features such as row/column
 * dims, filter dims, selection, hiding, dimension views and business model have default getters
 * returning null or false and setters that do nothing. An implementation must override both the
 * getter and the setter for a value to be kept.
 */
package kd.epm.emr.business.template;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kd.epm.emr.business.template.pagedim.IPageDimensionEntry;
import kd.epm.emr.business.template.viewpointdim.IViewPointDimensionEntry;
import kd.epm.emr.common.template.enums.TemplateTypeEnum;
import kd.epm.epbs.common.util.ISupportGZip;

/**
 *
 * 报表模板模型描述接口，提供模板的各个模块的存取接口。
 */
public interface ITemplateModel<T extends TemplateInfo> extends Serializable, Cloneable , ISupportGZip{

	/**
	 * 设置当前模型对象中的模板基础信息
	 */
	public void setTemplateBaseInfo(T templateBaseInfo);

	/**
	 * 获取当前模型中的模板基础信息
	 */
	public T getTemplateBaseInfo();

	/**
	 * 获取编辑形态
	 */
	public TemplateTypeEnum getTemplateType();

	public void setTemplateType(TemplateTypeEnum templateType);


	/**
	 * 取视图维度
	 */
	public List<IViewPointDimensionEntry> getViewpointmembentry();

	/**
	 * 添加视图维度
	 * 
	 * @param iViewPointDimensionEntry
	 */
	public void addViewpointmembentry(IViewPointDimensionEntry iViewPointDimensionEntry);

	/**
	 * 添加多个视图维度实体
	 * 
	 * @param iViewPointDimensionEntries
	 */
	public void addViewpointmembentry(List<IViewPointDimensionEntry> iViewPointDimensionEntries);

	/**
	 * 取页面维度－数据实体
	 */
	public List<IPageDimensionEntry> getPagemembentry();

	/**
	 * 添加页面维度
	 * 
	 * @param pageDimensionEntry
	 */
	public void addPagemembentry(IPageDimensionEntry pageDimensionEntry);

	/**
	 * 添加多个页面维度实体到模板模型中
	 * 
	 * @param pageDimensionEntries
	 */
	public void addPagemembentrys(List<IPageDimensionEntry> pageDimensionEntries);

	/**
	 * 返回模型式表模板，模板的每一页有哪几个行列维度。默认为null
	 */
	public default List<String> getRowcolDims() {
		// null means the model keeps no row/column dimension list, so callers must check for it.
		return null;
	};

	/**
	 * 设置模型式表模板中行列有那几个维度
	 */
	public default void setRowcolDims(List<String> rowcolDims) {
	};

	/**
	 * 序列化为json
	 */
	public default String toJson() {
		// Delegates the whole model to TemplateModelJSONUtil.
		return TemplateModelJSONUtil.toJson(this);
	};

	/**
	 * json解析为实体
	 * 
	 * @param json
	 */
	public default ITemplateModel paseStringToTemplate(String json) {
		// Builds a new model from the JSON; the receiver is neither read nor changed.
		return TemplateModelJSONUtil.parseITemplateModel(json);
	};

	/**
	 * 返回过滤方案中的维度
	 */
	public default List<String> getFilterDims() {
		return null;
	};

	public default void setFilterDims(List<String> filterDims) {
	};

	public void setParams(Map<String, Object> params);

	public void putParam(String key, Object value);

	/**
	 * 获取模板模型的参数
	 */
	public Map<String, Object> getParams();

	/**
	 * 取模板模型的参数
	 * 
	 * @param key
	 */
	public Object getParam(String key);

	/**
	 * 取模板参数，未取到返回默认值
	 * 
	 * @param key
	 * @param defValue
	 */
	public Object getParam(String key, Object defValue);

	/**
	 * 获取当前模型所对应sheet页相关信息对象
	 */
	public ISheetManager getSheetManager();

	/**
	 * 设置当前模型所对应sheet页相关信息对象
	 * 
	 * @param sheetManager
	 */
	public void setSheetManager(ISheetManager sheetManager);

	/**
	 * Redeclared as public so clone can be called through the interface, since Object.clone is
	 * protected.
	 */
	Object clone();

	/**
	 * 返回模板是否选中
	 */
	public default boolean isSelected(){
		return false;
	};

	/**
	 * 设置模板选中
	 */
	public default void setSelected(boolean isSelected){};
	
	/**
	 * 返回模板是否隐藏
	 */
	public default boolean isHide(){
		return false;
	};

	/**
	 * 设置模板隐藏
	 */
	public default void setHide(boolean isHide){};
	
	/**
	 * null by default, meaning no dimension views are kept.
	 */
	public default Map<String, Long> getDimViews(){return null;};
	
	public default void setDimViews(Map<String, Long> dimView){};
	

	public default String getBizModel(){return null;};
	public default void setBizModel(String bizModel){};
	public default Long getBizModelId(){return null;};
	public default void setBizModelId(Long bizModelId){};
	
}
