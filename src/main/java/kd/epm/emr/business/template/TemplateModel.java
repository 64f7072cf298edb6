/*
 * Presents a TemplateInfo as a single-sheet template model: the type, sheet params, dimension
 * lists and sheet layout are all read and written on the first sheet of the wrapped template
 * through its single-sheet helpers. Viewpoint and page dimension entries and the business model id
 * are kept only on this object, not in the template. setTemplateBaseInfo must be called before any
 * delegating method, since each of them dereferences the wrapped template. JSON conversion uses
 * the serializer and deserializer named in the annotations.
 */
package kd.epm.emr.business.template;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.util.StringUtils;
import kd.epm.emr.business.template.pagedim.IPageDimensionEntry;
import kd.epm.emr.business.template.serializer.TemplateModelDeserializer;
import kd.epm.emr.business.template.serializer.TemplateModelSerializer;
import kd.epm.emr.business.template.viewpointdim.IViewPointDimensionEntry;
import kd.epm.emr.common.template.enums.TemplateTypeEnum;

/**
 * TemplateModel接口实现
 * 获取单sheet报表
 *
 * @param <T>
 */
@JsonSerialize(using = TemplateModelSerializer.class)
@JsonDeserialize(using = TemplateModelDeserializer.class)
public class TemplateModel<T extends TemplateInfo> implements ITemplateModel<T> {

	private T templateBaseInfo;
	/**
	 * Final and created in the constructor, so the add methods append to one list per model and
	 * never meet null.
	 */
	private final List<IViewPointDimensionEntry> viewpointmembentry;

	private final List<IPageDimensionEntry> pagemembentry;
	
	/**
	 * Held only on this object, unlike the business model name, which is stored as a sheet param.
	 */
	private Long bizModelId;

	public TemplateModel() {
		// 初始化
		this.viewpointmembentry = new ArrayList<>();
		this.pagemembentry = new ArrayList<>();
	}

	public static <T extends TemplateInfo> ITemplateModel<T> getInstance() {
		return new TemplateModel<>();
	}

	@Override
	public void setTemplateBaseInfo(T templateBaseInfo) {
		this.templateBaseInfo = templateBaseInfo;
	}

	@Override
	public T getTemplateBaseInfo() {
		return this.templateBaseInfo;
	}

	@Override
	public TemplateTypeEnum getTemplateType() {
		return getTemplateBaseInfo().getSingleSheetType();
	}

	@Override
	public void setTemplateType(TemplateTypeEnum templateType) {
		getTemplateBaseInfo().setSingleSheetType(templateType);
	}
	
	@Override
	public List<IViewPointDimensionEntry> getViewpointmembentry() {
		return this.viewpointmembentry;
	}

	@Override
	public void addViewpointmembentry(IViewPointDimensionEntry viewpointmembentry) {
		this.viewpointmembentry.add(viewpointmembentry);
	}

	@Override
	public void addViewpointmembentry(List<IViewPointDimensionEntry> viewpointmembentrys) {
		this.viewpointmembentry.addAll(viewpointmembentrys);
	}

	@Override
	public List<IPageDimensionEntry> getPagemembentry() {
		return pagemembentry;
	}

	@Override
	public void addPagemembentry(IPageDimensionEntry pagemembentry) {
		this.pagemembentry.add(pagemembentry);
	}

	@Override
	public void addPagemembentrys(List<IPageDimensionEntry> pagemembentrys) {
		this.pagemembentry.addAll(pagemembentrys);
	}

	@Override
	public List<String> getRowcolDims() {
		// computeIfAbsent stores an empty list in the params map when the key is missing, so
		// callers get a list instead of null; the filter dims and dim views getters follow the
		// same pattern with a list and a map.
		return (List<String>) getParams().computeIfAbsent(TemplateSheetParams.DIM_ROWCOL, e -> Lists.newArrayList());
	}

	@Override
	public void setRowcolDims(List<String> rowcolDims) {
		putParam(TemplateSheetParams.DIM_ROWCOL, rowcolDims);
	}

	@Override
	public List<String> getFilterDims() {
		return (List<String>) getParams().computeIfAbsent(TemplateSheetParams.DIM_FILTER, e -> Lists.newArrayList());
	}

	@Override
	public void setFilterDims(List<String> filterDims) {
		putParam(TemplateSheetParams.DIM_FILTER, filterDims);
	}

	@Override
	public Map<String, Long> getDimViews() {
		return (Map<String, Long>) getParams().computeIfAbsent(TemplateSheetParams.DIM_VIEW, e -> Maps.newHashMap());
	}

	@Override
	public void setDimViews(Map<String, Long> dimViews) {
		putParam(TemplateSheetParams.DIM_VIEW, dimViews);
	}

	@Override
	public String getBizModel() {
		return (String) getParam(TemplateSheetParams.BIZ_MODEL, null);
	}

	@Override
	public void setBizModel(String bizModel) {
		putParam(TemplateSheetParams.BIZ_MODEL, bizModel);
	}
	
	@Override
	public Long getBizModelId() {
		return bizModelId;
	}

	@Override
	public void setBizModelId(Long bizModelId) {
		this.bizModelId = bizModelId;
	}

	@Override
	public void setParams(Map<String, Object> params) {
		getTemplateBaseInfo().setSingleSheet(params);
	}

	@Override
	public void putParam(String key, Object value) {
		getTemplateBaseInfo().putSingleSheetParam(key,value);
	}

	@Override
	public Map<String, Object> getParams() {
		return getTemplateBaseInfo().getSingleSheetParam();
	}

	@Override
	public Object getParam(String key) {
		return getTemplateBaseInfo().getSingleSheetParam(key);
	}

	@Override
	public Object getParam(String key, Object defValue) {
		// The fallback applies only to null, so a stored false or empty string is returned as it
		// is.
		Object value = getParam(key);
		if (null == value) {
			value = defValue;
		}
		return value;
	}

	@Override
	public ISheetManager getSheetManager() {
		// getData first loads stored sheets when none are held. An empty layout gets a new
		// SheetManager whose JSON is written back, so later calls parse the same stored form. The
		// template keeps only the JSON text, so edits to the returned manager reach it only
		// through setSheetManager.
		String data = getTemplateBaseInfo().getData();
		ISheetManager sheetManager = null;
		if (StringUtils.isEmpty(data)) {
			sheetManager = new SheetManager();
			getTemplateBaseInfo().setData(TemplateModelJSONUtil.toJsonSheetManager(sheetManager));
		} else {
			sheetManager = TemplateModelJSONUtil.parseSheetManager(data);
		}
		return sheetManager;
	}

	@Override
	public void setSheetManager(ISheetManager sm) {
		getTemplateBaseInfo().setData(TemplateModelJSONUtil.toJsonSheetManager(sm));
	}

	@Override
	public Object clone() {
		// Copies by serializing this model with toJson and parsing the text back with
		// paseStringToTemplate.
		return paseStringToTemplate(this.toJson());
	}

	@Override
	public boolean isSelected() {
		// A missing flag reads as false; isHide uses the same default.
		return (boolean) getParam(TemplateSheetParams.IS_SELECTED, false);
	}

	@Override
	public void setSelected(boolean selected) {
		putParam(TemplateSheetParams.IS_SELECTED, selected);
	}

	@Override
	public boolean isHide() {
		return (boolean) getParam(TemplateSheetParams.IS_HIDE, false);
	}

	@Override
	public void setHide(boolean hide) {
		putParam(TemplateSheetParams.IS_HIDE, hide);
	}

}
