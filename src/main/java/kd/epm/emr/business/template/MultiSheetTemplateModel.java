/*
 * Holds a multi-sheet template as a map from sheet name to per-sheet model plus an ordered list of
 * sheet names; the add and delete methods keep both in step. Setting the base info pushes it down
 * to every sheet model already in the map. Reading it takes the base info from the model of the
 * first listed sheet.
 */
package kd.epm.emr.business.template;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.epm.emr.business.template.serializer.MultiSheetTemplateModelDeserializer;
import kd.epm.emr.business.template.serializer.MultiSheetTemplateModelSerializer;

import org.apache.commons.collections4.CollectionUtils;

@JsonSerialize(using=MultiSheetTemplateModelSerializer.class)
@JsonDeserialize(using=MultiSheetTemplateModelDeserializer.class)
public class MultiSheetTemplateModel<T extends TemplateInfo>  implements IMultiSheetTemplateModel<T> {

	private T templateBaseInfo;

	private Map<String, ITemplateModel> templateModels = new HashMap<>(16);
	
	private List<String> sheetNames=new ArrayList<>(16);
	
	
	
	public static <T extends TemplateInfo> MultiSheetTemplateModel<T> getInstance() {
		return new MultiSheetTemplateModel<T>();
	}
	
	@Override
	public void setTemplateBaseInfo(T templateBaseInfo) {
		this.templateBaseInfo=templateBaseInfo;
		// Only models already in the map receive the info; addSheet passes the stored field to
		// sheets added later.
		this.getTemplateModels().entrySet().forEach(e->{
			e.getValue().setTemplateBaseInfo(templateBaseInfo);
		});
	}

	@Override
	public T getTemplateBaseInfo() {
		// Requires at least one sheet name that maps to a model, since the info is read from the
		// first sheet's model rather than the field.
		return (T) this.getTemplateModels().get(sheetNames.get(0)).getTemplateBaseInfo();
	}

	@Override
	public Map<String, ITemplateModel> getTemplateModels() {
		return templateModels;
	}
	
	@Override
	public List<String> getSheetNames() {
		// Returns a copy, so callers cannot change the order through it; setSheetNames stores the
		// given list itself.
		List<String> sheets=new ArrayList<>(16);
		if(CollectionUtils.isNotEmpty(this.sheetNames)) {
			sheets=new ArrayList<>(sheetNames);
		}
		return sheets;
	}

	@Override
	public void setSheetNames(List<String> sheetNames) {
		this.sheetNames=sheetNames;
	}

	@Override
	public void addSheet(String sheetName, int position) {
		// position may range from 0 to the list size, where size appends; a larger position is
		// ignored. A repeated name appears twice in the list while its map entry is replaced.
		if(sheetNames.size()>=position) {
			sheetNames.add(position, sheetName);
			//空对象创建处理
			ITemplateModel templateModel=TemplateModel.getInstance();
			templateModel.setTemplateBaseInfo(this.templateBaseInfo);
			templateModel.getSheetManager().getSheet().setSheetName(sheetName);
			this.getTemplateModels().put(sheetName, templateModel);
		}
		
	}

	@Override
	public void deleteSheet(String sheetName) {
		 // Removes the first occurrence of the name from the list.
		 this.sheetNames.remove(sheetName);
		 this.getTemplateModels().remove(sheetName);
	}

	@Override
	public void deleteSheet(int position) {
		// position must not be negative, because List.remove would throw.
		if(sheetNames.size()>position) {
			 String removeSheetName = this.sheetNames.remove(position);
			 this.getTemplateModels().remove(removeSheetName);
		}
		
	}

	@Override
	public void initTemplateModel(ITemplateModel<T> templateModel) {
		T templateInfo = templateModel.getTemplateBaseInfo();
		// The sheet name comes from the first template sheet in the model's own base info.
		String sheetName = templateInfo.getTemplateSheet().get(0).getSheetName();
		sheetNames.add(sheetName);
		this.getTemplateModels().put(sheetName, templateModel);
		// Runs after the put, so this model's base info overwrites the base info of every sheet
		// registered earlier.
		this.setTemplateBaseInfo((T)templateModel.getTemplateBaseInfo());
	}

}
