/*
 * Holds one template sheet's spread data, its filter view, its list of data area settings and a
 * lazily created map of user objects. Custom Jackson classes serialize and deserialize it.
 * getFloatCellInfo finds which data area or float area a cell belongs to by checking each
 * setting's range and then building a QuickFloatBean for each of that setting's float infos.
 */
package kd.epm.emr.business.template;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.epm.emr.business.template.areasetting.IDataAreaSetting;
import kd.epm.emr.business.template.areasetting.IFloatInfo;
import kd.epm.emr.business.template.serializer.SheetManagerDeserializer;
import kd.epm.emr.business.template.serializer.SheetManagerSerializer;
import kd.epm.emr.common.spread.domain.view.FilterView;
import kd.epm.emr.common.spread.sheet.ISheet;
import kd.epm.emr.common.spread.sheet.Sheet;
import kd.epm.epbs.common.util.RangeModel;

import org.apache.commons.collections4.CollectionUtils;

@JsonSerialize(using = SheetManagerSerializer.class)
@JsonDeserialize(using = SheetManagerDeserializer.class)
public class SheetManager implements ISheetManager{
	private static final long serialVersionUID = -3290820211595208978L;

	/**
	 * spread序列化信息
	 */
	private ISheet sheet = new Sheet();

	/**
	 * 过滤条件
	 */
	private FilterView filterView = null;

	/**
	 * 数据区域设置
	 */
	private List<IDataAreaSetting> areaRanges = new ArrayList<>();

	/**
	 * 持有的对象（例如：规则转换之后的数据）
	 */
	private Map<String, Object> userObject;

	/**
	 * Keeps the field defaults: a new Sheet, no filter and an empty area list.
	 */
	public SheetManager() {

	}

	public SheetManager(ISheet sheet, FilterView filterView, List<IDataAreaSetting> areaRanges) {
		this.sheet = sheet;
		this.filterView = filterView;
		this.areaRanges = areaRanges;
	}

	@Override
	public ISheet getSheet() {
		return sheet;
	}

	@Override
	public void setSheet(ISheet sheet) {
		this.sheet = sheet;
	}

	@Override
	public void setAreaRanges(List<IDataAreaSetting> areaRanges) {
		this.areaRanges = areaRanges;
	}

	@Override
	public List<IDataAreaSetting> getAreaRanges() {
		return areaRanges;
	}

	@Override
	public void addAreaRange(IDataAreaSetting areaRange){
		areaRanges.add(areaRange);
	}

	@Override
	public void replaceAreaRange(IDataAreaSetting oldAreaRange,IDataAreaSetting newAreaRange){
		// Removes every setting whose area range string equals the old one, so duplicates go too,
		// and then appends the new setting at the end. A null list leaves everything unchanged.
		if(areaRanges!=null){
			if(oldAreaRange!=null) {
				areaRanges.removeIf(m -> m.getAreaRange().equals(oldAreaRange.getAreaRange()));
			}
			if(newAreaRange!=null) {
				areaRanges.add(newAreaRange);
			}
		}
	}

	@Override
	public boolean hasAreaRange() {
		return CollectionUtils.isNotEmpty(areaRanges);
	}

	@Override
	public boolean hasFloatAreaRange() {
		// True when at least one setting has float infos or is a relation area.
		return this.hasAreaRange() && areaRanges.stream().anyMatch(m -> CollectionUtils.isNotEmpty(m.getFloatInfos()) || m.isRelation());
	}

	@Override
	public FilterView getFilterView() {
		return filterView;
	}

	@Override
	public void setFilterView(FilterView filterView) {
		this.filterView = filterView;
	}

	@Override
	public <T> T getUserObject(String key) {
		if(userObject==null){
			return null;
		}
		// The cast is unchecked, so a value of the wrong type fails only where the caller uses it.
		// A missing map or key gives null.
		return (T) userObject.get(key);
	}

	@Override
	public void putUserObject(String key, Object val) {
		if(userObject==null){
			userObject=new HashMap<>();
		}
		userObject.put(key,val);
	}

	@Override
	public FloatCellInfo getFloatCellInfo(int row, int col) {
		for (IDataAreaSetting m : getAreaRanges()) {
			List<IFloatInfo> floatInfos = m.getFloatInfos();
			RangeModel dataRange = new RangeModel(m.getAreaRange());
			// Settings are checked in list order. A cell inside a setting's data range ends the
			// search: a relation setting yields info without a float, and any other setting yields
			// null, so later settings are never consulted.
			if(dataRange.checkIsInArea(row, col)){
				if(m.isRelation()) return new FloatCellInfo(row, col, m);
				return null;
			}
			if(CollectionUtils.isNotEmpty(floatInfos)){
				// The first float info whose computed float range holds the cell wins.
				for(IFloatInfo floatInfo : floatInfos){
					QuickFloatBean quickFloatBean = new QuickFloatBean(m,floatInfo);
					if(quickFloatBean.getFloatRange().checkIsInArea(row, col)){
						return new FloatCellInfo(row, col, m, floatInfo);
					}
				}
			}
		}
		return null;
	}

}
