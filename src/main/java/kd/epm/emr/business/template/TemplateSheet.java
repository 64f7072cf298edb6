/*
 * A template's sheet entry row, kept as keyed values in a dynamic entry object whose entity number
 * is the template's number plus ".sheetentry". Accessors read and write named columns. The sheet
 * type is stored as the string of the enum value and is read back as FIX when empty. Parameters
 * are held as JSON text and parsed lazily into a cached map on first getParam or putParam.
 * loadDynaObject builds entries from stored rows, and genDynamicObjectCollection writes one entry
 * back, serializing the cached map when it exists.
 */
package kd.epm.emr.business.template;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.function.Supplier;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.util.StringUtils;
import kd.epm.emr.common.template.enums.TemplateTypeEnum;
import kd.epm.epbs.common.model.DynaEntryObject;
import kd.epm.epbs.common.model.ILoader;
import kd.epm.epbs.common.util.JSONUtils;

import org.apache.commons.collections4.CollectionUtils;

public class TemplateSheet extends DynaEntryObject
		implements ILoader<DynamicObjectCollection, List<TemplateSheet>, Object> {

	/**
	 * Parsed form of sheetparams. It stays null until getSheetParamsMap or setSheetParamsMap fills
	 * it, and once filled it is not rebuilt when setSheetParams changes the text.
	 */
	private Map<String, Object> paramsMap;

	public TemplateSheet(TemplateInfo template) {
		// For a template numbered "x", the entity number becomes "x.sheetentry".
		this.setDataEntityNumber(String.join(".", template.getDataEntityNumber(), "sheetentry"));
	}

	public TemplateSheet(String templateEntityNumber) {
		this.setDataEntityNumber(String.join(".", templateEntityNumber, "sheetentry"));
	}

	/**
	 * 获取当前sheet页名称
	 *
	 * @return String
	 */
	public String getSheetName() {
		return this.get("sheetname");
	}

	/**
	 * 设置当前sheet页名称
	 *
	 * @param sheetname
	 */
	public void setSheetName(String sheetname) {
		this.put("sheetname", sheetname);
	}

	/**
	 * 数据内容
	 */
	public String getData() {
		return this.get("sheetdata");
	}

	/**
	 * 数据内容
	 *
	 * @param data
	 */
	public void setData(String data) {
		this.put("sheetdata", data);
	}

	/**
	 * 格式内容
	 */
	public String getSpreadJson() {
		return this.get("sheetspreadjson");
	}

	/**
	 * 格式内容
	 *
	 * @param spreadjson
	 */
	public void setSpreadJson(String spreadjson) {
		this.put("sheetspreadjson", spreadjson);
	}

	/**
	 * 获取sheet页类型
	 *
	 * @return {@link TemplateTypeEnum} sheet页类型
	 */
	public TemplateTypeEnum getSheetType() {
		String sheettype = this.get("sheettype");
		if (StringUtils.isEmpty(sheettype)) {
			return TemplateTypeEnum.FIX;
		}
		// A non-numeric stored value makes Integer.parseInt throw NumberFormatException.
		return TemplateTypeEnum.valueOf(Integer.parseInt(this.get("sheettype")));
	}

	/**
	 * 设置sheet页类型
	 *
	 * @param typeEnum {@link TemplateTypeEnum} sheet页类型
	 */
	public void setSheetType(TemplateTypeEnum typeEnum) {
		// The stored value is the decimal string of the enum's numeric value, which getSheetType
		// parses back.
		this.put("sheettype", String.valueOf(typeEnum.getValue()));
	}

	/**
	 * @return the sheetparams
	 */
	public String getSheetParams() {
		return this.get("sheetparams");
	}

	/**
	 * @param params the sheetparams to set
	 */
	public void setSheetParams(String params) {
		this.put("sheetparams", params);
	}

	/**
	 * Returns the cache as it is, without parsing, so it is null until the map has been built or
	 * set.
	 */
	public Map<String, Object> getParamsMap() {
		return this.paramsMap;
	}

	protected Map<String, Object> getSheetParamsMap() {
		if (null != this.paramsMap) {
			return this.paramsMap;
		}
		String paramsJson = this.getSheetParams();
		// Empty parameter text yields a new empty HashMap, so the cache is never null after this
		// call.
		this.paramsMap = StringUtils.isNotEmpty(paramsJson)
				? (Map<String, Object>) JSONUtils.parse(paramsJson, new TypeReference<Map<String, Object>>() {
				})
				: Maps.newHashMap();
		return this.paramsMap;
	}

	/**
	 * @param paramsMap the paramsMap to set
	 */
	public void setSheetParamsMap(Map<String, Object> paramsMap) {
		// A null map is ignored, and any existing cache is kept.
		if (null == paramsMap) {
			return;
		}
		this.paramsMap = paramsMap;
	}

	/**
	 * 设置sheet页参数
	 *
	 * @param key   key
	 * @param value value
	 */
	public void putParam(String key, Object value) {
		// Entries with empty keys or null values are dropped silently, so putParam cannot be used
		// to clear a parameter.
		if (StringUtils.isEmpty(key) || null == value) {
			return;
		}
		this.getSheetParamsMap().put(key, value);
	}

	public Object getParam(String key) {
		return this.getSheetParamsMap().get(key);
	}


	@Override
	public List<TemplateSheet> loadDynaObject(DynamicObjectCollection collection, Supplier<Object> supplier) {
		List<TemplateSheet> entries = new ArrayList<>();
		// The supplier is called once, and its result picks the constructor for every row. A
		// TemplateInfo is used directly; any other object is cast to String.
		Object object = supplier.get();
		if (CollectionUtils.isNotEmpty(collection)) {
			// Column presence is checked only against the first row, so all rows are taken to
			// share its type.
			Predicate<String> pexist = getPexist(collection.get(0));
			for (DynamicObject row : collection) {
				TemplateSheet entry;
				if (object instanceof TemplateInfo) {
					entry = new TemplateSheet((TemplateInfo) object);
				} else {
					entry = new TemplateSheet((String) object);
				}
				entry.setId(row.getLong("id"));
				// Each column read is passed to defaultIfNotExist as a lambda, together with the
				// column name tested by pexist and a fallback of 0, "" or FIX.
				entry.setSeq(defaultIfNotExist(pexist, "seq", 0,
						() -> row.getInt("seq")));
				entry.setSheetName(defaultIfNotExist(pexist, "sheetname", "",
						() -> row.getString("sheetname")));
				entry.setData(defaultIfNotExist(pexist, "sheetdata", "",
						() -> row.getString("sheetdata")));
				entry.setSpreadJson(defaultIfNotExist(pexist, "sheetspreadjson", "",
						() -> row.getString("sheetspreadjson")));
				// An empty stored sheettype maps to FIX, matching getSheetType.
				entry.setSheetType(defaultIfNotExist(pexist, "sheettype", TemplateTypeEnum.FIX,
						() -> StringUtils.isEmpty(row.getString("sheettype")) ? TemplateTypeEnum.FIX
								: TemplateTypeEnum.valueOf(Integer.parseInt(row.getString("sheettype")))));
				entry.setSheetParams(defaultIfNotExist(pexist, "sheetparams", "",
						() -> row.getString("sheetparams")));
				entries.add(entry);
			}
		}
		return entries;
	}


	public DynamicObjectCollection genDynamicObjectCollection(DynamicObject parent, AtomicInteger incrementer) {
		// The collection is typed from this entry's simple dynamic object, belongs to parent, and
		// receives exactly one row.
		DynamicObjectCollection coll = new DynamicObjectCollection(this.convert2SimpleDynamicObject().getDynamicObjectType(), parent);
		DynamicObject dyna = this.newSimpleDynamicObject();
		dyna.set("id", this.getId());
		dyna.set("seq", this.getSeq());
		dyna.set("sheetname", this.getSheetName());
		dyna.set("sheetdata", this.getData());
		dyna.set("sheetspreadjson", this.getSpreadJson());
		dyna.set("sheettype", String.valueOf(this.getSheetType().getValue()));
		// The sheetparams column is written from the cached map; if the map was never built, the
		// text that getSheetParams holds is stored as it is.
		dyna.set("sheetparams", null != this.paramsMap ? JSONUtils.toString(this.paramsMap) : this.getSheetParams());
		coll.add(dyna);
		return coll;
	}
}
