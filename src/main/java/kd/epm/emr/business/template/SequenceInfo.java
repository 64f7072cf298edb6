/*
 * Describes a sequence-number area in a template: its owning data area, its current and previous
 * sequence ranges, and its type. It also holds the start and end values, the direction, the prefix
 * and suffix, a quoted source sequence, and a fixed value. Range strings given to setSeqArea or
 * initAllValue are normalised through RangeModel. adjustRange moves the sequence area when the
 * sheet's rows or columns shift, and keeps the previous area in oriSeqArea.
 */
package kd.epm.emr.business.template;

import java.io.Serializable;

import kd.bos.util.StringUtils;
import kd.epm.emr.common.spread.domain.view.builder.dynamic.event.AdjustRangeEvent;
import kd.epm.emr.common.spread.domain.view.builder.dynamic.event.IAdjustRange;
import kd.epm.emr.common.template.enums.SeqTypeEnum;
import kd.epm.epbs.common.util.RangeModel;

public class SequenceInfo implements Serializable, IAdjustRange {
	private static final long serialVersionUID = 1L;
	
	/**
	 * adjustRange and isDirectHoriz test only DIRECT_H; any other direction value is handled as
	 * vertical.
	 */
	public static final int DIRECT_H = 1;
	public static final int DIRECT_V = 2;

	/**
	 * 序号区域，可以是多个单元格，按照向量算浮动
	 */
	private String dataArea;
	/**
	 * 实际区域
	 */
	private String seqArea;

	/**
	 * 转换之前的范围，例如公式转换为数字序号时，序号区域必定会改变成别的范围，该属性就用于保存原始区域
	 */
	private String oriSeqArea;

	/**
	 * 序号类型，公式计算方式、数据的引用方式
	 */
	private SeqTypeEnum typeEnum;

	/**
	 * 序号的初始值，固定值时不用
	 */
	private int initvalue;

	/**
	 * 序号的结束值，用于设计过程中方便删除行号
	 */
	private int endValue;
	
	/**
	 *生成序号方向， 引用方式时不用
	 */
	private int direct;

	/**
	 * 生成序号的前缀，引用方式时不用
	 */
	private String prefix;

	/**
	 * 生成序号的后缀，引用方式时不用
	 */
	private String suffix;

	/**
	 * 引用方式，同步序号的来源区域，可以按照某方向浮动
	 */
	private SequenceInfo fromArea;


	/**
	 * Kept only for the FIX type; initAllValue clears it for every other type.
	 */
	private String fixValue;

	public SequenceInfo(String dataArea, SeqTypeEnum typeEnum) {
		super();
		this.dataArea = dataArea;
		this.typeEnum = typeEnum;
	}

	public boolean isRecount() {
		return SeqTypeEnum.RECOUNT == typeEnum;
	}

	public boolean isFixValue(){
		return SeqTypeEnum.FIX == typeEnum;
	}

	public String getFixValue() {
		return fixValue;
	}

	public void setFixValue(String fixValue) {
		this.fixValue = fixValue;
	}

	public void initAllValue(String seqArea, SeqTypeEnum typeEnum, int initvalue, 
			SequenceInfo fromArea, String prefix, String suffix,
			int direct, String fixValue) {
		// Null or empty areas are stored unchanged; others are rewritten in RangeModel's canonical
		// form.
		if(StringUtils.isNotEmpty(seqArea))
			seqArea = new RangeModel(seqArea).getAreaRangeStr();
		this.typeEnum = typeEnum;
		this.seqArea = seqArea;
		this.direct = direct;
		
		// A FIX type sets initvalue to -1 and drops the quote source, prefix and suffix. Other
		// types drop fixValue. The direction is stored in both cases.
		if(SeqTypeEnum.FIX==typeEnum){
			this.initvalue = -1;
			this.fromArea = null;
			this.prefix = null;
			this.suffix = null;
			this.fixValue = fixValue;
		}else {
			this.initvalue = initvalue;
			this.fromArea = fromArea;
			this.prefix = prefix;
			this.suffix = suffix;
			this.fixValue = null;
		}
	}

	public SeqTypeEnum getTypeEnum() {
		return typeEnum;
	}

	public void setTypeEnum(SeqTypeEnum typeEnum) {
		this.typeEnum = typeEnum;
	}

	public String getDataArea() {
		return dataArea;
	}

	public void setDataArea(String dataArea) {
		this.dataArea = dataArea;
	}

	public String getSeqArea() {
		return seqArea;
	}

	public void setSeqArea(String seqArea) {
		if(StringUtils.isNotEmpty(seqArea))
			seqArea = new RangeModel(seqArea).getAreaRangeStr();
		this.seqArea = seqArea;
	}

	public int getInitvalue() {
		return initvalue;
	}

	public void setInitvalue(int initvalue) {
		this.initvalue = initvalue;
	}

	public SequenceInfo getFromArea() {
		return fromArea;
	}

	public void setFromArea(SequenceInfo fromArea) {
		// A non-null source forces the QUOTE type; passing null leaves the current type in place.
		if(fromArea!=null) this.typeEnum = SeqTypeEnum.QUOTE;
		this.fromArea = fromArea;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public int getDirect() {
		return direct;
	}

	public void setDirect(int direct) {
		this.direct = direct;
	}
	
	public boolean isDirectHoriz(){
		return DIRECT_H==direct;
	}

	public String getOriSeqArea() {
		return oriSeqArea;
	}

	public void setOriSeqArea(String oriSeqArea) {
		this.oriSeqArea = oriSeqArea;
	}

	@Override
	public void adjustRange(AdjustRangeEvent event,boolean isFromReport) {
		// Shifts the start and end points separately, passing the old end point to both calls. A
		// "#" result for either point makes dealSpecialRange store the placeholder area and return
		// early, so oriSeqArea is not updated.
		String oldSeqArea = getSeqArea();
		RangeModel oldSeqRM = new RangeModel(oldSeqArea);
		String oldEndPos = oldSeqRM.getEndPoint().toString();
		String startPos = doAdjustRange(event, oldSeqRM.getStartPoint().toString(),false, oldEndPos);
		if(dealSpecialRange(startPos)) return;

		String endPos = doAdjustRange(event, oldEndPos,true, oldEndPos);
		if(dealSpecialRange(endPos)) return;

		RangeModel rangeModel = new RangeModel(startPos+":"+endPos);
		// A non-inverted range is collapsed to a single line at its end. For a horizontal
		// sequence, A1:C3 becomes A3:C3, keeping only the last row. For a vertical one it becomes
		// C1:C3, keeping only the last column. An inverted range is stored as it is.
		if(rangeModel.getX_start()<=rangeModel.getX_end() && rangeModel.getY_start()<=rangeModel.getY_end()){
			boolean isHoriz = this.direct==DIRECT_H;
			if(isHoriz){
				rangeModel.setY_start(rangeModel.getY_end());
			}else{
				rangeModel.setX_start(rangeModel.getX_end());
			}
		}
		this.seqArea = rangeModel.getAreaRangeStr();
		// oriSeqArea changes only when the adjustment actually moved the area.
		if(!oldSeqArea.equals(this.seqArea)){
			setOriSeqArea(oldSeqArea);
		}
	}

	private boolean dealSpecialRange(String pos){
		if("#".equals(pos)){
			// B1:A1 has its column start after its column end, so a later adjustRange call sees it
			// as inverted and does not collapse it.
			this.seqArea="B1:A1";
			return true;
		}
		return false;
	}

	public int getEndValue() {
		return endValue;
	}

	public void setEndValue(int endValue) {
		this.endValue = endValue;
	}

	public boolean isExitEffectValue() {
		// True whenever the start and end values differ; for example, both left at 0 give false.
		return this.initvalue  != this.endValue;
	}

}
