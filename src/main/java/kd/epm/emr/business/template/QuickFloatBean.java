/*
 * Lazily works out and caches the geometry of one float area inside a data area setting, with each
 * value taken along rows or columns depending on the float type. Each getter fills a nullable
 * field on its first call, using the setting, the float info or another getter, and then returns
 * the cached value. A bean that has already been queried therefore does not see later changes to
 * its inputs. For a row float, the start, end and size values come from Y and the "other" values
 * come from X. A column float uses the opposite axes.
 */
package kd.epm.emr.business.template;

import java.io.Serializable;
import java.util.List;

import kd.epm.emr.business.template.areasetting.IDataAreaSetting;
import kd.epm.emr.business.template.areasetting.IFloatInfo;
import kd.epm.emr.business.template.headerarea.IHeaderInfo;
import kd.epm.emr.common.template.enums.FloatTypeEnum;
import kd.epm.epbs.common.util.RangeModel;

/**
 * 相对浮动和浮动数据计算bean,主要用于参数传递和缓存区域用
 *
 */
public class QuickFloatBean implements Serializable{
	private static final long serialVersionUID = -623835134945816906L;
	private IDataAreaSetting dataAreaSetting;
	private IFloatInfo floatInfo;
	private List<String> dimNums;
	private List<IHeaderInfo> headerInfos;
	/**
	 * The boxed Boolean and Integer fields use null to mean "not computed yet", so a false or zero
	 * result is still cached.
	 */
	private Boolean isRowFloat;
	private RangeModel dataRange;
	private RangeModel floatRange;
	private RangeModel floatDataRange;
	private RangeModel originalFloatRange;
	private Integer sOffset;
	private Integer eOffset;
	private Integer otherStart;
	private Integer otherEnd;
	private Integer otherFStart;
	private Integer otherFEnd;
	private Integer start;
	private Integer end;
	private Integer fSize;
	private Integer oriFSize;
	private Integer dStart;
	private Integer dEnd;
	
	/**
	 * Only stores the two inputs; nothing is derived until a getter asks for it.
	 */
	public QuickFloatBean(IDataAreaSetting dataAreaSetting,IFloatInfo floatInfo){
		this.dataAreaSetting=dataAreaSetting;
		this.floatInfo=floatInfo;
	}
	
	public List<String> getDimNums() {
		if(this.dimNums==null){
			// Row dimensions are used for a row float and column dimensions otherwise.
			this.dimNums=isRowFloat()?dataAreaSetting.getRowdims():dataAreaSetting.getColdims();
		}
		return dimNums;
	}

	public List<IHeaderInfo> getHeaderInfos() {
		if(this.headerInfos==null){
			this.headerInfos=isRowFloat()?dataAreaSetting.getRowHeaders():dataAreaSetting.getColHeaders();
		}
		return headerInfos;
	}

	/**
	 * 是否行浮动
	 * @return
	 */
	public boolean isRowFloat() {
		if(this.isRowFloat==null){
			// Any float type other than ROW is treated as a column float by every getter below.
			this.isRowFloat=FloatTypeEnum.ROW==floatInfo.getFloatType();
		}
		return isRowFloat;
	}

    /**
     * 数据区域
     * @return
     */
	public RangeModel getDataRange() {
		if(this.dataRange==null){
			this.dataRange=new RangeModel(this.dataAreaSetting.getAreaRange());
		}
		return dataRange;
	}

	/**
	 * 浮动区域
	 * @return
	 */
	public RangeModel getFloatRange() {
		if(this.floatRange==null){
			// The setting locates the float range, given the data range as reference.
			this.floatRange=this.dataAreaSetting.getFloatRange(this.floatInfo, getDataRange());
		}
		return floatRange;
	}

    /**
	 * 浮动数据区域
	 * @return
	 */
	public RangeModel getFloatDataRange() {
		// Takes the cross-axis span from the data range and the float-axis span from the float
		// range. For example, data range X 2..9, Y 3..20 and a row float with float range Y 5..7
		// give X 2..9, Y 5..7.
		if(this.floatDataRange==null){
			RangeModel dRange=getDataRange();
			RangeModel fRange=getFloatRange();
			int x_start;
			int x_end;
			int y_start;
			int y_end;
			if(isRowFloat()){
				x_start=dRange.getX_start();
				x_end=dRange.getX_end();
				y_start=fRange.getY_start();
				y_end=fRange.getY_end();
			}else{
				x_start=fRange.getX_start();
				x_end=fRange.getX_end();
				y_start=dRange.getY_start();
				y_end=dRange.getY_end();
			}
			this.floatDataRange=new RangeModel(x_start, x_end, y_start, y_end);
		}
		return floatDataRange;
	}

	public RangeModel getOriginalFloatRange() {
		if(this.originalFloatRange==null){
			// Built from the float info's original range and measured by getOriFSize.
			this.originalFloatRange=new RangeModel(this.floatInfo.getOriginalRange());
		}
		return originalFloatRange;
	}

	/**
	 * 浮动区域起始开始偏移量
	 * @return
	 */
	public int getSOffset() {
		if(this.sOffset==null){
			// Picks the row offset for a row float and the column offset for a column float;
			// getEOffset makes the same choice for the end offsets.
			this.sOffset=isRowFloat()?this.floatInfo.getRow_offset():this.floatInfo.getCol_offset();
		}
		return this.sOffset;
	}

	/**
	 * 浮动区域起始结束偏移量
	 * @return
	 */
	public int getEOffset() {
		if(this.eOffset==null){
			this.eOffset=isRowFloat()?this.floatInfo.getRowEnd_offset():this.floatInfo.getColEnd_offset();
		}
		return this.eOffset;
	}

	/**
	 * 另一个方向起始位置
	 * @return
	 */
	public int getOtherStart() {
		if(this.otherStart==null){
			// The data range's start on the axis across the float; getOtherEnd gives its end.
			this.otherStart=isRowFloat()?getDataRange().getX_start():getDataRange().getY_start();
		}
		return this.otherStart;
	}
	
	/**
	 * 另一个方向结束位置
	 * @return
	 */
	public int getOtherEnd(){
		if(this.otherEnd==null){
			this.otherEnd=isRowFloat()?getDataRange().getX_end():getDataRange().getY_end();
		}
		return this.otherEnd;
	}

	public Integer getOtherFStart(){
		if(this.otherFStart==null){
			// The float range's cross-axis start, returned boxed, unlike getOtherStart, which
			// reads the data range.
			this.otherFStart=isRowFloat()?getFloatRange().getX_start():getFloatRange().getY_start();
		}
		return otherFStart;
	}

	public Integer getOtherFEnd(){
		if(this.otherFEnd==null){
			this.otherFEnd=isRowFloat()?getFloatRange().getX_end():getFloatRange().getY_end();
		}
		return this.otherFEnd;
	}

	/**
	 * 行浮动,获取浮动区域行方向范围;列浮动,获取浮动区域列方向范围
	 * @return
	 */
	public int getStart() {
		if(this.start==null){
			this.start=isRowFloat()?getFloatRange().getY_start():getFloatRange().getX_start();
		}
		return this.start;
	}

	/**
	 * 行浮动,获取浮动区域行方向范围;列浮动,获取浮动区域列方向范围
	 * @return
	 */
	public int getEnd() {
		if(this.end==null){
			this.end=isRowFloat()?getFloatRange().getY_end():getFloatRange().getX_end();
		}
		return this.end;
	}

	public int getfSize() {
		if(this.fSize==null){
			// Number of rows in the float range for a row float, or number of columns for a column
			// float; getOriFSize counts the original range the same way.
			this.fSize=isRowFloat()?getFloatRange().getRowSize():getFloatRange().getColSize();
		}
		return this.fSize;
	}

	public int getOriFSize() {
		if(this.oriFSize==null){
			this.oriFSize=isRowFloat()?getOriginalFloatRange().getRowSize():getOriginalFloatRange().getColSize();
		}
		return this.oriFSize;
	}

	/**
	 * 浮动数据区域开始行或者行开始
	 * @return
	 */
	public Integer getDStart() {
		if(this.dStart==null){
			// Unlike getStart, which reads the float range, this is the data range's start along
			// the float axis.
			this.dStart=isRowFloat()?getDataRange().getY_start():getDataRange().getX_start();
		}
		return dStart;
	}

	/**
	 * 浮动数据区域结束行或者列结束
	 * @return
	 */
	public Integer getDEnd() {
		if(this.dEnd==null ){
			this.dEnd=isRowFloat()?getDataRange().getY_end():getDataRange().getX_end();
		}
		return dEnd;
	}

}
