/*
 * Locates the header that governs one cell of a dynamic area and keeps what callers need about it.
 * One constructor handles relation areas, mapping the cell's column to a relation field and a
 * column header. The other handles float areas, using QuickFloatBean to decide orientation and to
 * pick the header info and header object by offsets. Instances only carry these results through
 * getters.
 */
package kd.epm.emr.business.template;

import java.io.Serializable;

import kd.epm.emr.business.template.arearangedim.IRowColDimensionEntry;
import kd.epm.emr.business.template.areasetting.IDataAreaSetting;
import kd.epm.emr.business.template.areasetting.IFloatInfo;
import kd.epm.emr.business.template.headerarea.IHeaderInfo;
import kd.epm.emr.business.template.headerarea.IHeaderObject;
import kd.epm.emr.business.template.relation.RelationAreaInfo;
import kd.epm.epbs.common.util.RangeModel;

public class FloatCellInfo implements Serializable{

	private static final long serialVersionUID = 4085714416344814977L;

	private IDataAreaSetting dataAreaSetting;
	private IHeaderInfo headerInfo;
	private IFloatInfo iFloatInfo;
	private boolean isRelation;
	private RelationAreaInfo relationAreaInfo;
	private String fieldNum;
	private IRowColDimensionEntry rowColDimEntry;
	private String dimNum;
	private IHeaderObject headerObject;
	// 单元格位置
	private int row, col;

	public FloatCellInfo(int row, int col, IDataAreaSetting dataAreaSetting) {
		this.isRelation = true;
		this.relationAreaInfo = dataAreaSetting.getRelationAreaInfo();
		this.dataAreaSetting = dataAreaSetting;
		RangeModel rangeModel = new RangeModel(dataAreaSetting.getAreaRange());
		// With an area starting at column 2 and 3 column headers, columns 2–4 resolve; column 4
		// gives offset 2 and picks the third relation column and header. Column 5 leaves the
		// field, header, dimension and header object null. The row's offset from the area's Y
		// start selects the header object.
		if (col < dataAreaSetting.getColHeaders().size() + rangeModel.getX_start()) {
			this.fieldNum = this.relationAreaInfo.getCols().get(col - rangeModel.getX_start());
			this.headerInfo = dataAreaSetting.getColHeaders().get(col - rangeModel.getX_start());
			this.dimNum = headerInfo.getRefDimension();
			this.headerObject = headerInfo.getHeaderObjects().get(row - rangeModel.getY_start());
		}
		this.row = row;
		this.col = col;
	}

	public FloatCellInfo(int row, int col, IDataAreaSetting dataAreaSetting, IFloatInfo floatInfo) {
		this.iFloatInfo = floatInfo;
		this.dataAreaSetting = dataAreaSetting;
		int offset = 0, otherOffset = 0;
		this.isRelation = false;
		QuickFloatBean quickFloatBean = new QuickFloatBean(dataAreaSetting, floatInfo);
		// For a row float, the column distance from getOtherFStart picks the header info and the
		// row distance from getDStart picks the header object; a column float swaps the two.
		if (quickFloatBean.isRowFloat()) {
			otherOffset = row - quickFloatBean.getDStart();
			offset = col - quickFloatBean.getOtherFStart();
		} else {
			otherOffset = col - quickFloatBean.getDStart();
			offset = row - quickFloatBean.getOtherFStart();
		}

		headerInfo = quickFloatBean.getHeaderInfos().get(offset);
		dimNum = headerInfo.getNumber();
		// Keeps the first partition entry whose dimension number matches, and stays null when none
		// does.
		for (IRowColDimensionEntry entry : floatInfo.getPartition().getRowColDimensionEntries()) {
			if (entry.getDimension().getNumber().equals(dimNum)) {
				this.rowColDimEntry = entry;
				break;
			}
		}
		headerObject = headerInfo.getHeaderObjects().get(otherOffset);
		this.row = row;
		this.col = col;
	}

	public IDataAreaSetting getIDataAreaSetting() {
		return this.dataAreaSetting;
	}

	public IHeaderInfo getHeaderInfo() {
		return this.headerInfo;
	}

	public IFloatInfo getiFloatInfo() {
		return this.iFloatInfo;
	}

	public boolean isRelation() {
		return this.isRelation;
	}

	public RelationAreaInfo getRelationAreaInfo() {
		return this.relationAreaInfo;
	}

	public String getFieldNum() {
		return this.fieldNum;
	}

	public String getDimNum() {
		return this.dimNum;
	}

	public IRowColDimensionEntry getRowColDimEntry() {
		return this.rowColDimEntry;
	}

	public int getRow() {
		return this.row;
	}

	public int getCol() {
		return this.col;
	}

	public IHeaderObject getHeaderObject() {
		return this.headerObject;
	}

}
