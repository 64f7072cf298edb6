/*
 * Carries the identifiers of a report's model, business model, template and sheet, together with a
 * map of main dimension members keyed by string. The cube number is resolved on first demand
 * through the business model cache.
 */
package kd.epm.emr.business.template;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.relation.RelationBaseEntityObject;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 报表上下文
 */
public class ReportContext implements Serializable{
	private static final long serialVersionUID = -3314372521580894531L;
	private long modelId;
	private long bizModelId;
	private String cubeNum;
	private String templateNum;
	private String sheetName;
	/**
	 * Starts as an empty map. The three-argument constructor and the setter replace it with
	 * whatever map they are given, null included.
	 */
	Map<String, RelationBaseEntityObject> mainDimMemMap = new HashMap<>(16);

	public ReportContext(long modelId,long bizModelId){
		this.modelId = modelId;
		this.bizModelId = bizModelId;
	}

	public ReportContext(long modelId,long bizModelId, Map<String, RelationBaseEntityObject> mainDimMemMap){
		this.modelId = modelId;
		this.bizModelId = bizModelId;
		this.mainDimMemMap = mainDimMemMap;
	}

	public long getModelId() {
		return modelId;
	}

	public void setModelId(long modelId) {
		this.modelId = modelId;
	}

	public long getBizModelId() {
		return bizModelId;
	}

	public void setBizModelId(long bizModelId) {
		this.bizModelId = bizModelId;
	}

	public String getCubeNum() {
		// An unset or empty cube number triggers a lookup of the business model by modelId and
		// bizModelId, and its cube is cached. If no bean is found the value stays empty, and each
		// later call tries again.
		if(StringUtils.isEmpty(cubeNum)){
			BizModelBean bizModelBean = EpbsModelCacheHelper.get(this.getModelId()).getBizModelById(this.getBizModelId());
			if(bizModelBean!=null){
				cubeNum = bizModelBean.getCube();
			}
		}
		return cubeNum;
	}

	public void setCubeNum(String cubeNum) {
		this.cubeNum = cubeNum;
	}

	public Map<String, RelationBaseEntityObject> getMainDimMemMap() {
		return mainDimMemMap;
	}

	public void setMainDimMemMap(Map<String, RelationBaseEntityObject> mainDimMemMap) {
		this.mainDimMemMap = mainDimMemMap;
	}

	public String getTemplateNum() {
		return templateNum;
	}

	public void setTemplateNum(String templateNum) {
		this.templateNum = templateNum;
	}

	public String getSheetName() {
		return sheetName;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}
}
