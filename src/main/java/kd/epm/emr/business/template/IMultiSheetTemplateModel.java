package kd.epm.emr.business.template;

import java.util.List;
import java.util.Map;

/**
 * A template made of sheets. Sheet names keep the order, and template models are keyed by sheet
 * name.
 */
public interface IMultiSheetTemplateModel<T extends TemplateInfo> {
	
	/**
	 * 设置模板基础信息，并同步到各sheet页模板模型
	 */
	public void setTemplateBaseInfo(T templateBaseInfo);
	
	/**
	 * 获取模板基础信息
	 */
	public T getTemplateBaseInfo();
	
	/**
	 * 功能描述：获取模板sheet页对应关系
	 */
	public Map<String, ITemplateModel> getTemplateModels();
	
	/**
	 * 功能描述：获取模板sheet页列表（有序）
	 */
	public List<String> getSheetNames();
	
	/**
	 * The names are expected to be keys of getTemplateModels. The first name is used to read the
	 * base info.
	 */
	public void setSheetNames(List<String> sheetNames);
	
	/**
	 * 功能描述：新增sheet页
	 * @param sheetName 新增的sheet页名称
	 * @param position 新增的sheet页位置(下标)
	 */
	public void addSheet(String sheetName, int position);
	
	/**
	 * 功能描述：删除sheet页----按名称
	 * @param sheetName
	 */
	public void deleteSheet(String sheetName);
	
	/**
	 * 功能描述：删除sheet页----按下标
	 * @param position
	 */
	public void deleteSheet(int position);
	
	
	/**
	 * 初始化sheet页
	 * @param templateModel
	 */
	public void initTemplateModel(ITemplateModel<T> templateModel);
}
