/*
 * Holds one report template as a map of lower-cased field values plus a list of TemplateSheet
 * entries, and fills it from a platform DynamicObject. genModel and loadDynaObj2Model copy the
 * header fields with fallback values, optionally append the sheet entries, then parse the JSON in
 * "params" into a cached "customparams" map. Values live in the object's own map or, once
 * bizTemplate is set, in that map. The immutable factories switch put off after loading. The
 * single-sheet helpers treat the first sheet as the template body and create it on demand, while
 * getData and getSpreadJson first load stored sheets by id.
 */
package kd.epm.emr.business.template;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.exception.KDBizException;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;
import kd.epm.emr.common.template.enums.TemplateTypeEnum;
import kd.epm.epbs.common.enums.status.StatusEnum;
import kd.epm.epbs.common.model.DynaEntityObject;
import kd.epm.epbs.common.util.ISupportGZip;
import kd.epm.epbs.common.util.JSONUtils;
import kd.epm.epbs.common.util.ObjectSerialUtil;
import kd.epm.epbs.common.util.ThrowableHelper;

import org.apache.commons.collections4.CollectionUtils;

public class TemplateInfo extends DynaEntityObject implements ISupportGZip {

	private static final long serialVersionUID = 1L;

	public static final String NUMBER = "number";
	public static final String NAME = "name";
	public static final String TEMPLATECATALOG = "templatecatalog";
	public static final String TEMPLATETYPE = "templatetype";
	public static final String STATUS = "status";
	public static final String GROUP = "group";
	public static final String VERSIONNUMBER = "versionnumber";
	public static final String EFFECTIVEDATE = "effectivedate";
	public static final String EXPIRINGDATE = "expiringdate";
	public static final String VERSIONDESCRIPTION = "versiondescription";
	public static final String SHEETENTRY = "sheetentry";

	public static final String SHEETDATA = "sheetdata";
	public static final String SHEETSPREADJSON = "sheetspreadjson";
	public static final String SHEETPARAMS = "sheetparams";
	public static final String SHEETENTRY_SHEETPARAMS = SHEETENTRY + "." + SHEETPARAMS;
	public static final String BUSINESSDOMAIN = "businessdomain";

	/**
	 * Dotted entry.column paths of the two sheet columns that base-info loads leave out and
	 * cloneBaseInfo strips; subclasses change the set by overriding getBigFields.
	 */
	protected static final Set<String> BigFields = Sets.newHashSet(new String[] { "sheetentry.sheetdata",
			"sheetentry.sheetspreadjson" });

	/**
	 * Checked by put: genImmutableModel and genSimpleImmutableModel clear it after loading, and
	 * from then on put throws UnsupportedOperationException. Lists and maps already stored, such
	 * as the sheet list, can still be changed in place because that does not go through put.
	 */
	private boolean isModify = true;

	/**
	 * When non-null, put writes here and get reads here for every key except "dataEntityNumber",
	 * so the own map then serves only that key and whatever was put before the switch.
	 */
	protected Map<String, Object> bizTemplate;
	protected String memberQuoteEntityNumber = null;

	public TemplateInfo() {
		this.setDataEntityNumber(null);
		// getTemplateSheet relies on this list existing. Under the map constructor, bizTemplate is
		// still null at this point, so the list lands in the own map; that constructor puts one
		// into bizTemplate too when it holds none.
		put(SHEETENTRY, Lists.newArrayList());
	}

	public TemplateInfo(Map<String, Object> bizTemplate) {
		this();
		this.bizTemplate = bizTemplate;
		if (getTemplateSheet() == null) {
			put(SHEETENTRY, Lists.newArrayList());
		}
	}

	/**
	 * Keys are lower-cased with the English locale, so setModifyTime's "modifyTime" is stored
	 * under "modifytime", the key getModifyTime reads. Returns the previous value from whichever
	 * map was written.
	 */
	public final Object put(String key, Object value) {
		if (isModify) {
			if (null != bizTemplate) {
				return bizTemplate.put(key.toLowerCase(java.util.Locale.ENGLISH), value);
			} else {
				return super.put(key.toLowerCase(java.util.Locale.ENGLISH), value);
			}
		}
		throw new UnsupportedOperationException();
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String key) {
		// Lower-casing happens only when reading bizTemplate; on the own map the key is passed as
		// given, so a mixed-case key would miss what put stored. The getters in this class all
		// pass lower-case names.
		if ("dataEntityNumber".equals(key) || null == bizTemplate) {
			return (T) super.get(key);
		} else {
			return (T) bizTemplate.get(key.toLowerCase(java.util.Locale.ENGLISH));
		}
	}

	public Map<String, Object> getBizTemplate() {
		return bizTemplate;
	}

	/**
	 * Entries are not carried over, so getTemplateSheet returns null unless the new map holds a
	 * list under "sheetentry"; unlike the map constructor, this setter adds none.
	 */
	public void setBizTemplate(Map<String, Object> bizTemplate) {
		this.bizTemplate = bizTemplate;
	}

	public String getMemberQuoteEntityNumber() {
		return memberQuoteEntityNumber;
	}

	/**
	 * A missing creator reads as 0; a stored value is unboxed as a Long. The modifier, model and
	 * group getters follow the same rule.
	 */
	public long getCreatorId() {
		return get("creator") == null ? 0L : (long) get("creator");
	}

	public void setCreatorId(long creatorId) {
		put("creator", creatorId);
	}

	public Date getCreateTime() {
		return (Date) get("createtime");
	}

	public void setCreateTime(Date createTime) {
		put("createtime", createTime);
	}

	public long getModifierId() {
		return get("modifier") == null ? 0L : (long) get("modifier");
	}

	public void setModifierId(long modifierId) {
		put("modifier", modifierId);
	}

	public Date getModifyTime() {
		return (Date) get("modifytime");
	}

	public void setModifyTime(Date modifyTime) {
		put("modifyTime", modifyTime);
	}

	public String getNameString() {
		Object obj = get(NAME);
		if (obj instanceof ILocaleString) {
			ILocaleString locale = (ILocaleString) obj;
			return locale.toString();
		} else {
			return obj.toString();
		}
	}

	public Object getTemplatecatalog() {
		return get(TEMPLATECATALOG) == null ? Long.valueOf(0L) : get(TEMPLATECATALOG);
	}

	public void setTemplatecatalog(Object templatecatalog) {
		put(TEMPLATECATALOG, templatecatalog);
	}

	/**
	 * Only a Long counts as an id: Long 42 gives 42, while the String "42" or any other type gives
	 * 0, as does a missing catalog, which getTemplatecatalog reports as Long 0.
	 */
	public long getTemplatecatalogId() {
		Object catalog = getTemplatecatalog();
		if (catalog instanceof Long) {
			return (Long) catalog;
		}
		return 0L;
	}

	public String getTemplatetype() {
		return (String) get(TEMPLATETYPE);
	}

	public void setTemplatetype(String templatetype) {
		put(TEMPLATETYPE, templatetype);
	}

	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(String description) {
		put("description", description);
	}

	public int getSequence() {
		return get("sequence") == null ? 0 : (int) get("sequence");
	}

	public void setSequence(int sequence) {
		put("sequence", sequence);
	}

	public String getStatus() {
		return (String) get(STATUS);
	}

	public void setStatus(String status) {
		put(STATUS, status);
	}

	public Date getEffectivedate() {
		return (Date) get(EFFECTIVEDATE);
	}

	public void setEffectivedate(Date effectivedate) {
		put(EFFECTIVEDATE, effectivedate);
	}

	public Date getExpiringdate() {
		return (Date) get(EXPIRINGDATE);
	}

	public void setExpiringdate(Date expiringdate) {
		put(EXPIRINGDATE, expiringdate);
	}

	public void setModelId(long modelId) {
		put("model", modelId);
	}

	public long getModelId() {
		return get("model") == null ? 0L : (long) get("model");
	}

	public String getParams() {
		return (String) get("params");
	}

	public void setParams(String params) {
		put("params", params);
	}

	public void setGroup(long group) {
		put(GROUP, group);
	}

	public long getGroup() {
		return get(GROUP) == null ? 0L : (long) get(GROUP);
	}

	public void setVersionNumber(BigDecimal versionnumber) {
		put(VERSIONNUMBER, versionnumber);
	}

	public BigDecimal getVersionNumber() {
		return (BigDecimal) get(VERSIONNUMBER);
	}

	public void setVersionDescription(Object versiondescription) {
		put(VERSIONDESCRIPTION, versiondescription);
	}

	public ILocaleString getVersionDescription() {
		return (ILocaleString) get(VERSIONDESCRIPTION);
	}

	public List<TemplateSheet> getTemplateSheet() {
		return (List<TemplateSheet>) get(SHEETENTRY);
	}

	public Boolean isMultisheet() {
		return (Boolean) get("ismultisheet");
	}

	public void setIsMultisheet(Boolean ismultisheet) {
		put("ismultisheet", ismultisheet);
	}

	public Long getBusinessDomain() {
		return get(BUSINESSDOMAIN) == null ? 0L : (Long) get(BUSINESSDOMAIN);
	}

	public void setBusinessDomain(Long businessDomainId) {
		put(BUSINESSDOMAIN, businessDomainId);
	}

	/**
	 * dynaobj transfor to model
	 * 
	 * @param dyna
	 */
	public void loadDynaObj2Model(DynamicObject dyna) {
		loadDynaObj2Model(dyna, false);
	}

	/**
	 * Any failure while copying, checked or not, is rethrown as KDBizException carrying the
	 * template number and the full text of the cause.
	 */
	public void loadDynaObj2Model(DynamicObject dyna, boolean onlyBaseInfo) {
		try {
			transferDynaObj2Model(dyna, onlyBaseInfo);
		} catch (Throwable t) {
			throw new KDBizException(
					String.format("load [%s] template to model error!\n %s", dyna.getString("number"), ThrowableHelper.toString(t)));
		}
	}

	/**
	 * dyna to model transfor
	 * 
	 * @param dyna
	 * @param onlyBaseInfo 是否仅加载基础信息（不加载报表）
	 */
	protected void transferDynaObj2Model(DynamicObject dyna, boolean onlyBaseInfo) {
		// Every header field goes through defaultIfNotExist with the predicate from getPexist, a
		// fallback and a supplier, so the read from the dynamic object happens inside that call.
		// Fallbacks include an empty LocaleString for the name, "1" for the type, 1 for the
		// sequence, the disabled status code and zero for ids and the version.
		Predicate<String> pexist = getPexist(dyna);
		setId(dyna.getLong("id"));
		setName(defaultIfNotExist(pexist, NAME, new LocaleString(), () -> dyna.get(NAME)));
		setNumber(defaultIfNotExist(pexist, NUMBER, "", () -> dyna.getString(NUMBER) ));
		setCreateTime(defaultIfNotExist(pexist, "createtime", null, () -> dyna.getDate("createtime") ));
		setCreatorId(defaultIfNotExist(pexist, "creator", 0L, () ->getDynaId(dyna, "creator") ));
		setModifierId(defaultIfNotExist(pexist, "modifier", 0L, () -> getDynaId(dyna, "modifier") ));
		setModifyTime(defaultIfNotExist(pexist, "modifytime", null, () ->  dyna.getDate("modifytime")));
		setTemplatecatalog(defaultIfNotExist(pexist, TEMPLATECATALOG, 0L, () -> getDynaId(dyna, TEMPLATECATALOG)));
		setTemplatetype(defaultIfNotExist(pexist, TEMPLATETYPE, "1", () ->dyna.getString(TEMPLATETYPE)));
		setDescription(defaultIfNotExist(pexist, "description", "", () ->dyna.getString("description")));
		setSequence(defaultIfNotExist(pexist, "sequence", 1, () ->dyna.getInt("sequence")));
		setStatus(defaultIfNotExist(pexist, STATUS, StatusEnum.DISABLE.getCode(), () ->dyna.getString(STATUS)));
		setGroup(defaultIfNotExist(pexist, GROUP, 0L, () ->dyna.getLong(GROUP)));
		setEffectivedate(defaultIfNotExist(pexist, EFFECTIVEDATE, null, () ->dyna.getDate(EFFECTIVEDATE)));
		setExpiringdate(defaultIfNotExist(pexist, EXPIRINGDATE, null, () ->dyna.getDate(EXPIRINGDATE)));
		setModelId(defaultIfNotExist(pexist, "model", 0L, () -> getDynaId(dyna, "model")));
		setParams(defaultIfNotExist(pexist, "params", "", () -> dyna.getString("params")));
		setVersionNumber(defaultIfNotExist(pexist, VERSIONNUMBER, BigDecimal.ZERO, () -> dyna.getBigDecimal(VERSIONNUMBER)));
		setVersionDescription(defaultIfNotExist(pexist, VERSIONDESCRIPTION, new LocaleString(), () ->dyna.get(VERSIONDESCRIPTION)));
		setIsMultisheet(defaultIfNotExist(pexist, "ismultisheet", false, () -> dyna.getBoolean("ismultisheet")));
		setBusinessDomain(defaultIfNotExist(pexist, BUSINESSDOMAIN, 0L, () -> getDynaId(dyna, BUSINESSDOMAIN)));
		// Sheets are appended to the list already held rather than replacing it, and only when
		// pexist accepts the entry name; a base-info load leaves the list untouched so getData or
		// loadTemplateSheet can fill it later.
		if (!onlyBaseInfo) {
			if (pexist.test(SHEETENTRY)) {
				getTemplateSheet().addAll(new TemplateSheet(this).loadDynaObject(dyna.getDynamicObjectCollection(SHEETENTRY), () -> this));
			}
		}
		// 解析序列化参数
		getParamsByCustom();
		// Runs after params has been set and parsed, so an override sees every header field, the
		// cached "customparams" map and, on full loads, the sheets.
		transferDynaObj2ModelCustom(dyna, onlyBaseInfo);
	}

	protected void transferDynaObj2ModelCustom(DynamicObject dyna, boolean onlyBaseInfo) {
		return;
	}

	protected Set<String> getBigFields() {
		return BigFields;
	}

	/**
	 * Builds the select list for a base-info load from an empty object of this entity: top-level
	 * property names other than those ending in "_id" and "multilanguagetext", plus the
	 * sheet-entry fields from getEntryFields, minus getBigFields. Removal matches whole names, so
	 * it drops only entry fields reported in the same dotted form as BigFields.
	 */
	public Set<String> getBaseInfoFields() {
		DynamicObject orm = ORM.create().newDynamicObject(this.getDataEntityNumber());
		DataEntityPropertyCollection property = orm.getDataEntityType().getProperties();
		Set<String> props = property.stream().map(e -> e.getName()).collect(Collectors.toList()).stream()
				.filter(e -> !e.endsWith("_id") && !e.equals("multilanguagetext")).collect(Collectors.toSet());
		Set<String> sheetEntryProps = getEntryFields(property, SHEETENTRY);
		if (CollectionUtils.isNotEmpty(sheetEntryProps)) {
			props.addAll(sheetEntryProps);
		}
		props.removeAll(getBigFields());
		return props;
	}

	public TemplateInfo genSimpleModel(Long templateId) {
		return genModel(templateId, true);
	}

	/**
	 * 
	 * @param templateId
	 * @param onlyBaseInfo true 只含基本数据
	 * @return
	 */
	public TemplateInfo genModel(Long templateId, boolean onlyBaseInfo) {
		DynamicObject dyna = null;
		// 1. 查询BizTemplate
		if (!onlyBaseInfo) {
			// 加载完整数据
			dyna = BusinessDataServiceHelper.loadSingle(templateId, getDataEntityNumber());
		} else {
			// 仅加载getBaseInfoFields中的字段
			dyna = BusinessDataServiceHelper.loadSingle(templateId, getDataEntityNumber(), String.join(",", getBaseInfoFields()));
		}
		// Both branches fill and return this same instance rather than a new model.
		return this.genModel(dyna, onlyBaseInfo);
	}

	/**
	 * dyna to model
	 * 
	 * @param dyna
	 * @param onlyBaseInfo
	 * @return
	 */
	public TemplateInfo genModel(DynamicObject dyna, boolean onlyBaseInfo) {
		loadDynaObj2Model(dyna, onlyBaseInfo);
		return this;
	}

	/**
	 * Loads fully into this instance and then clears isModify, so any later put on it, including
	 * through the setters and putParam, throws UnsupportedOperationException.
	 */
	public final TemplateInfo genImmutableModel(DynamicObject dyna) {
		TemplateInfo object = this.genModel(dyna, false);
		object.isModify = false;
		return object;
	}

	public final TemplateInfo genSimpleImmutableModel(DynamicObject dyna) {
		TemplateInfo object = this.genModel(dyna, true);
		object.isModify = false;
		return object;
	}

	/**
	 * 解析模板参数
	 */
	public Map<String, Object> getParamsByCustom() {
		Map<String, Object> paramsMap = (Map<String, Object>) get("customparams");
		if (null == paramsMap && StringUtils.isNotEmpty(getParams())) {
			paramsMap = paramsFromJson();
			put("customparams", paramsMap);
		}
		return paramsMap;
	}

	/**
	 * 保存模板参数
	 */
	public void setParamsByCustom(Map<String, Object> paramsMap) {
		this.put("customparams", paramsMap);
		String params = paramsToJson(paramsMap);
		setParams(params);
	}

	/**
	 * Blank keys and null values are ignored. The cached map is changed in place and then
	 * re-serialized in full, so with params {"a":1} a call putParam("b", 2) leaves params holding
	 * both a and b.
	 */
	public void putParam(String key, Object value) {
		if (StringUtils.isEmpty(key) || null == value) {
			return;
		}
		Map<String, Object> paramsMap = getParamsByCustom();
		// 非空
		if (null == paramsMap) {
			paramsMap = Maps.newHashMap();
		}
		paramsMap.put(key, value);
		setParamsByCustom(paramsMap);
	}

	private String paramsToJson(Object paramsMap) {
		if (null == paramsMap) {
			return null;
		}
		return JSONUtils.toString(paramsMap);
	}

	private <T> T paramsFromJson() {
		return JSONUtils.parse(this.getParams(), new TypeReference<T>() {
		});
	}

	/*************************** 工具 *********************************/
	/**
	 * java对象序列化
	 * 
	 * @param obj
	 * @return 序列化后的字符串
	 */
	public static String toByteSerialized(Object obj) {
		return ObjectSerialUtil.toByteSerialized(obj);
	}

	/**
	 * 将序列化字符串转成java对象
	 * 
	 * @param serial
	 * @return
	 */
	public static <T> T deSerializedBytes(String serial) {
		return (T) ObjectSerialUtil.deSerializedBytes(serial);
	}

	@SuppressWarnings({ "hiding", "unchecked" })
	public <T extends TemplateInfo> T cloneBaseInfo() {
		// Each big-field key is removed from the clone's own map and from each of its sheets. Any
		// failure from clone(), checked or not, propagates unchanged through rethrow.
		try {
			T cloneObj = (T) this.clone();
			getBigFields().forEach(e -> {
				cloneObj.remove(e);
				cloneObj.getTemplateSheet().forEach(s -> s.remove(e));
			});
			return cloneObj;
		} catch (Throwable t) {
			throw rethrow(t);
		}

	}

	/************************* 单sheet ***************************/

	/**
	 * 新增第一个报表
	 * @param sheetName 为空不处理名称改变
	 */
	public TemplateSheet addSingleTemplateSheet(String sheetName) {
		// On an empty list, a first sheet is created at seq 0 with the given name, which may be
		// null; otherwise the existing first sheet is renamed only for a non-empty name. The first
		// sheet is returned either way, so the single-sheet accessors call this with null to make
		// sure a sheet exists without renaming it.
		if (CollectionUtils.isEmpty(getTemplateSheet())) {
			TemplateSheet sheet = new TemplateSheet(this);
			sheet.setSeq(0);
			sheet.setSheetName(sheetName);
			getTemplateSheet().add(sheet);
		} else if (StringUtils.isNotEmpty(sheetName)) {
			getTemplateSheet().get(0).setSheetName(sheetName);
		}
		return getTemplateSheet().get(0);
	}

	/**
	 * 仅支持单sheet
	 */
	public String getData() {
		// 获取sheetdata等
		loadTemplateSheet(false);
		// Returns "" when no sheet exists even after the lazy load, for example for an id with no
		// stored record.
		return CollectionUtils.isNotEmpty(getTemplateSheet()) ? getTemplateSheet().get(0).getData() : "";
	}

	/**
	 * 设置报表数据
	 * 
	 * @param data
	 */
	public void setData(String data) {
		addSingleTemplateSheet(null);
		getTemplateSheet().get(0).setData(data);
	}

	/**
	 * 仅支持单sheet
	 */
	public String getSpreadJson() {
		// 获取sheetdata等
		loadTemplateSheet(false);
		return CollectionUtils.isNotEmpty(getTemplateSheet()) ? getTemplateSheet().get(0).getSpreadJson() : "";
	}

	public void setSpreadJson(String spreadjson) {
		// Needs a first sheet to exist already, for instance from setData or
		// addSingleTemplateSheet; this setter does not create one.
		getTemplateSheet().get(0).setSpreadJson(spreadjson);
	}

	public void loadTemplateSheet(boolean isForce) {
		// A forced load replaces sheets already held.
		if (isForce || CollectionUtils.isEmpty(getTemplateSheet())) {
			// Nothing changes when the id has no stored record, so a new template keeps its
			// in-memory sheets. The select list is the sheet-entry fields without the big-field
			// removal that getBaseInfoFields applies.
			if (QueryServiceHelper.exists(getDataEntityNumber(), getId())) {
				DynamicObject orm = ORM.create().newDynamicObject(getDataEntityNumber());
				DataEntityPropertyCollection property = orm.getDataEntityType().getProperties();
				DynamicObject dyna = BusinessDataServiceHelper.loadSingle(getId(), getDataEntityNumber(),
						String.join(",", getEntryFields(property, SHEETENTRY)));

				// The old sheets are cleared only after the load has returned, so a failing load
				// leaves them in place.
				getTemplateSheet().clear();
				getTemplateSheet().addAll(
						new TemplateSheet(this).loadDynaObject(dyna.getDynamicObjectCollection(SHEETENTRY), () -> this));
			}
		}
	}

	/**
	 * Like the other single-sheet accessors, this does not load stored sheets. On an empty list it
	 * adds a blank first sheet, after which the lazy load in getData no longer runs, so call
	 * getData or loadTemplateSheet first when the stored sheet is wanted.
	 */
	public TemplateTypeEnum getSingleSheetType() {
		addSingleTemplateSheet(null);
		return getTemplateSheet().get(0).getSheetType();
	}

	public void setSingleSheetType(TemplateTypeEnum typeEnum) {
		addSingleTemplateSheet(null);
		getTemplateSheet().get(0).setSheetType(typeEnum);
	}

	/**
	 * 存取sheet的参数
	 * @param key
	 * @param value sheet参数
	 */
	public void putSingleSheetParam(String key, Object value) {
		addSingleTemplateSheet(null);
		getTemplateSheet().get(0).putParam(key, value);
	}

	public Object getSingleSheetParam(String key) {
		addSingleTemplateSheet(null);
		return getTemplateSheet().get(0).getParam(key);
	}

	public Map<String, Object> getSingleSheetParam() {
		addSingleTemplateSheet(null);
		return getTemplateSheet().get(0).getSheetParamsMap();
	}

	/**
	 * 存取sheet的参数
	 * @param paramsMap sheet参数
	 */
	public void setSingleSheet(Map<String, Object> paramsMap) {
		addSingleTemplateSheet(null);
		getTemplateSheet().get(0).setSheetParamsMap(paramsMap);
	}

	/**
	 * Throws the given throwable unchanged: the cast to T is erased, so checked exceptions pass
	 * without being declared or wrapped. The return type only lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
