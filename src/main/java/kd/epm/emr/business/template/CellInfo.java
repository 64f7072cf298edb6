/*
 * Resolves the dimension members behind one sheet cell and formats them as readable text. The
 * constructor finds the first data area whose range holds the cell. It then fills shared maps in a
 * fixed order: viewpoint and page members from the sheet's filter view, then area view members,
 * then row and column header members at the cell's offsets. A later source therefore overwrites an
 * earlier one for the same dimension. The two message methods walk the collected dimension lists
 * and look each member up through the number translation service and the model caches. They join
 * the dimension name, the member number and the member name.
 */
package kd.epm.emr.business.template;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.resource.ResManager;
import kd.epm.emr.business.template.areasetting.IDataAreaSetting;
import kd.epm.emr.business.template.areasetting.IFloatInfo;
import kd.epm.emr.business.template.headerarea.HeaderObject;
import kd.epm.emr.business.template.headerarea.IHeaderInfo;
import kd.epm.emr.business.template.headerarea.IHeaderObject;
import kd.epm.emr.business.template.service.ITranNumberService;
import kd.epm.emr.business.template.service.impl.TranNumberServiceImpl;
import kd.epm.emr.common.spread.model.IDimMember;
import kd.epm.epbs.common.cache.EpbsThreadCache;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;
import kd.epm.epbs.common.util.RangeModel;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class CellInfo implements Serializable{

	private static final long serialVersionUID = 4085714416344814977L;

	private static final String SEPARATOR_SIGN = "|";
	private static final String DIM_SEPARATOR_MEMBER = "：";
	private static final String DIM_SEPARATOR_DIM = "，";
	private static final String DIM_SEPARATOR_DIM2 = ";\n";
	private static final String MEMNUM_SEPARATOR_MEMNAME = " ";
	private static final String EXCHANGEMEMNUM = " >> ";

	private ReportContext context;
	private IDataAreaSetting areaSetting;
	private IFloatInfo floatInfo;
	private int r, c;
	// 单元格维度成员
	private Map<String, IHeaderObject> dimHeaderObjMap = new HashMap<>(16); //维度名称对应表头信息
	private Map<String, String> rcDimMemMap = new HashMap<>(16); //维度名称对应成员编码
	/**
	 * Members from every source, keyed by dimension number; each later fill overwrites an earlier
	 * entry for the same dimension.
	 */
	private Map<String, String> allDimMemMap = new HashMap<>(16);
	/**
	 * Ordered as viewpoint/page dimensions, then area view dimensions, then row/column dimensions;
	 * nothing removes repeats across these lists.
	 */
	private List<String> allDims = new ArrayList<>(16);
	private List<String> vpDims = new ArrayList<>(16);
	private List<String> areaViewDims = new ArrayList<>(16);
	/**
	 * Row/column dimensions of an ordinary area, or the relation columns of a relation area.
	 */
	private List<String> rcDims = new ArrayList<>(16);
	// 区域多维
	private boolean isMDCell = false;
	
	// 维度替换
	private boolean isReport;// 报表区
	private ITranNumberService tranNumberService;

	

	public ITranNumberService getTranNumberService() {
		return tranNumberService;
	}

	public final void setTranNumberService(ITranNumberService tranNumberService) {
		this.tranNumberService = tranNumberService;
	}

	/**
	 * sheetManager must not be null, because its filter view is read before the guard. With r or c
	 * equal to -1, or a null context, construction stops with no area, isMDCell false and no
	 * translation service, so both message methods return an empty string.
	 */
	public CellInfo(int r, int c, ISheetManager sheetManager, ReportContext context) {
		this.r = r;
		this.c = c;
		this.context = context;
		this.isReport = sheetManager.getFilterView()!=null;
		if(r==-1 || c==-1 || context==null){
			return;
		}
		setTranNumberService(new TranNumberServiceImpl(context));
		// Only the first area containing the cell is used, and within it only the first float info
		// whose data range contains the cell.
		for (IDataAreaSetting areaRange : sheetManager.getAreaRanges()) {
			RangeModel rangeModel = new RangeModel(areaRange.getAreaRange());
			if (rangeModel.checkIsInArea(r, c)) {
				this.areaSetting = areaRange;
				if (CollectionUtils.isNotEmpty(areaRange.getFloatInfos())) {
					for (IFloatInfo info : areaRange.getFloatInfos()) {
						QuickFloatBean qfb = new QuickFloatBean(areaRange, info);
						if (qfb.getFloatDataRange().checkIsInArea(r, c)) {
							this.floatInfo = info;
							break;
						}
					}
				}
				// Offsets index the header object lists: an area starting at row 3, column 2 gives
				// cell (5,4) the offsets rOffset 2 and cOffset 2.
				int rOffset = r - rangeModel.getY_start();
				int cOffset = c - rangeModel.getX_start();
				fillPageMemberMap(sheetManager);
				allDims.addAll(vpDims);
				// Relation areas take no header members, so isMDCell stays false for them.
				if(!areaRange.isRelation()){
					rcDims.addAll(areaRange.getRowColDims());
					
					fillAreaViewDim();
					// Header members are read after the area view members so they take precedence
					// in the maps. The cell counts as multidimensional only when as many header
					// dimensions were filled as the area has row/column dimensions.
					fillHeaderMap(areaRange.getRowHeaders(), rOffset);
					fillHeaderMap(areaRange.getColHeaders(), cOffset);
					
					// 区域多维判断
					this.isMDCell = rcDims.size() == rcDimMemMap.size();
					
					// 添加区域视图维度信息
					allDims.addAll(areaViewDims);
				}else{
					// 关系表为列
					rcDims.addAll(areaRange.getRelationAreaInfo().getCols());
				}
				
				allDims.addAll(rcDims);
				break;
			}
		}
	}
	/**
	 * Wraps a bare member and view number as a header object of type Dimension, so viewpoint, page
	 * and area view members format the same way as header cells.
	 */
	private HeaderObject getEasyHeaderObject(String memNum, String viewNum) {
		HeaderObject headerObject = new HeaderObject(false, memNum, viewNum);
		headerObject.setType("Dimension");
		return headerObject;
	}
	/**
	 * 功能描述：区域视图
	 */
	private final void fillAreaViewDim() {
		// Entries lacking a dimension or a member are skipped.
		this.getAreaSetting().getAreaViewpointmembentry().forEach(v->{
			if (v != null && v.getDimension() != null && v.getMember() != null) {
				this.getDimHeaderObjMap().put(v.getDimension().getNumber(), getEasyHeaderObject(v.getMember().getNumber(), v.getMember().getViewNumber()));
				this.getAllDimMemMap().put(v.getDimension().getNumber(), v.getMember().getNumber());
				this.getAreaViewDims().add(v.getDimension().getNumber());
			}
		});
	}

	/**
	 * 功能描述：填充视点及页面维度的成员map
	 * dimHeaderObjMap/allDimMemMap/vpDims
	 */
	private final void fillPageMemberMap(ISheetManager sheetManager) {
		// Only sheets with a filter view (report sheets) contribute viewpoint and page members.
		if(!this.isReport){
			return;
		}
		List<IDimMember> dimMembers = new ArrayList<>(16);
		dimMembers.addAll(sheetManager.getFilterView().getViewPointDomain().getAllMembers());
		// Page members are added after viewpoint members, so a page member replaces a viewpoint
		// member of the same dimension in the maps.
		dimMembers.addAll(sheetManager.getFilterView().getPageDomain().getAllMembers());
		dimMembers.forEach(mem->{
			this.getDimHeaderObjMap().put(mem.getDimension().getNumber(), getEasyHeaderObject(mem.getNumber(), mem.getViewNumber()));
			this.getAllDimMemMap().put(mem.getDimension().getNumber(), mem.getNumber());
			this.getVpDims().add(mem.getDimension().getNumber());
		});

	}

	/**
	 * 功能描述：填充表头的成员map
	 * rcDimMemMap
	 */
	private final void fillHeaderMap(List<IHeaderInfo> infos, int offset) {

		IHeaderObject headerObject;
		for (IHeaderInfo headerInfo : infos) {
			// The offset must lie within every header's object list, since get(offset) is not
			// range-checked.
			headerObject = headerInfo.getHeaderObjects().get(offset);
			if (headerInfo.isDimension() && headerObject != null
					&& StringUtils.isNotEmpty(headerObject.getNumber())) {
				this.getRcDimMemMap().put(headerInfo.getNumber(), headerObject.getNumber());
				this.getAllDimMemMap().put(headerInfo.getNumber(), headerObject.getNumber());
				this.getDimHeaderObjMap().put(headerInfo.getNumber(), headerObject);
			}
		}
	}

	public IDataAreaSetting getAreaSetting() {
		return this.areaSetting;
	}

	public IFloatInfo getFloatInfo() {
		return this.floatInfo;
	}

	public int getR() {
		return this.r;
	}

	public int getC() {
		return this.c;
	}

	public ReportContext getContext() {
		return this.context;
	}

	public long getModelId() {
		return this.getContext().getModelId();
	}

	public Map<String, IHeaderObject> getDimHeaderObjMap() {
		return this.dimHeaderObjMap;
	}

	public Map<String, String> getRcDimMemMap() {
		return this.rcDimMemMap;
	}

	/**
	 * 功能描述：是否是关系表
	 */
	public boolean isRelation() {
		return this.getAreaSetting() != null && this.getAreaSetting().isRelation();
	}

	/**
	 * 功能描述：是否属于动态区域
	 */
	public boolean isFloat() {
		// A cell is dynamic when its area is a relation area or a float info was matched in the
		// constructor.
		return this.isRelation() || this.getFloatInfo() != null;
	}

	/**
	 * 功能描述：是否是区域多维单元格
	 */
	public boolean isMDCell() {
		return this.isMDCell;
	}

	/**
	 * 功能描述：获取单元格关联多维成员和维度的信息
	 * ##多维模型|模型编码 模型名称;
	 * ##维度1|编码 名称;
	 * ##维度2|编码 名称;
	 * ...
	 */
	public String getAllDimMemberMessage() {
		// Only MD cells get a message. The first line names the business model from the model
		// cache, followed by one "name|number name;\n" line per entry of allDims.
		if (this.isMDCell()) {
			StringBuilder info = new StringBuilder();
			BizModelBean modelBean = EpbsModelCacheHelper.get(getModelId()).getBizModelById(getContext().getBizModelId());
			info.append(ResManager.loadKDString("多维模型", "CellInfo_0", "epm-emr-business", new Object[0]))
				.append(SEPARATOR_SIGN).append(modelBean.getNumber()).append(MEMNUM_SEPARATOR_MEMNAME).append(modelBean.getNameString())
				.append(DIM_SEPARATOR_DIM2);
			this.getAllDims().forEach(s->{
				this.fillSingleDimMemMessage(s, info, SEPARATOR_SIGN, MEMNUM_SEPARATOR_MEMNAME, DIM_SEPARATOR_DIM2);
			});
			// Dropping one character removes only the final newline, so "Period|P1 Jan;\n" ends as
			// "Period|P1 Jan;".
			if(info.length()>0) {
				return info.substring(0, info.length()-1);
			}
		}
		return "";
	}

	/**
	 * 功能描述：获取当前单元格的行列维度和成员信息
	 * 
	 * @param isContainView:是否包含区域视图维度
	 */
	public String getRCDimMemberMessage(boolean isContainView) {
		// Report-area cells need to be MD cells. Cells of a plain sheet build the message when they
		// lie in an area.
		if(this.getAreaSetting() == null || this.isReport && !this.isMDCell()) {
			return "";
		}
		StringBuilder info = new StringBuilder();
		// Area view dimensions are listed before the row/column dimensions when requested.
		if(isContainView) {
			this.getAreaViewDims().forEach(v->{
				this.fillSingleDimMemMessage(v, info, DIM_SEPARATOR_MEMBER, MEMNUM_SEPARATOR_MEMNAME, DIM_SEPARATOR_DIM);
			});
		}
		// Walks the area's configured row/column dimensions rather than rcDims.
		this.getAreaSetting().getRowColDims().forEach(dim->{
			this.fillSingleDimMemMessage(dim, info, DIM_SEPARATOR_MEMBER, MEMNUM_SEPARATOR_MEMNAME, DIM_SEPARATOR_DIM);
		});
		// Removes the trailing "，" separator after the last dimension.
		if(info.length()>0) {
			return info.substring(0, info.length()-1);
		}
		return "";
	}

	/**
	 * 功能描述：获取单个维度的详细信息 name：number memName dimSepDim
	 */
	private void fillSingleDimMemMessage(String dimNum, StringBuilder info, String dimSep,
			String memNumSepName, String dimSepDim) {
		// A dimension with no header object is skipped silently.
		IHeaderObject headerObject = this.getDimHeaderObjMap().get(dimNum);
		if (headerObject != null) {
			String oriNum = headerObject.getNumber();
			String number = this.getTranNumberService().getTranNumber(dimNum, headerObject);
			// 维度名称
			info.append(this.getDimName(dimNum)).append(dimSep);
			String numberStr = number;
			// 成员编码被替换时显示：原编码 >> 替换后编码
			if(!StringUtils.equals(oriNum, number)) {
				// A translated member shows both numbers, for example "A01 >> A02".
				numberStr = String.join(EXCHANGEMEMNUM, oriNum, number);
			}
			// The member name is looked up with the translated number and the header's view
			// number.
			info.append(numberStr).append(memNumSepName).append(this.getMemberName(dimNum, number, headerObject.getViewNumber())).append(dimSepDim);
		}
	}
	
	/**
	 * 功能描述：获取成员名称
	 * @param dimNum
	 * @param memNum
	 * @param viewNum
	 * @return
	 */
	private String getMemberName(String dimNum, String memNum, String viewNum) {
		// Uses a thread cache keyed by model, dimension, view and member number, and returns null
		// when no member matches.
		MemberBean memBean = EpbsThreadCache.findMemberBeanByNum(getModelId(), dimNum, viewNum, memNum);
		if (memBean != null) {
			return memBean.getNameString();
		}
		return null;
	}

	/**
	 * 功能描述：获取维度名称
	 * 
	 * @param dimNum
	 * @return
	 */
	private String getDimName(String dimNum) {
		// Cached per thread under "getDimName|modelId|dimNum"; an unknown dimension yields an
		// empty string, which is cached too.
		return (String) ThreadCache.get(String.join("|", "getDimName", getModelId() + "", dimNum), ()->{
			DimensionBean dimBean = EpbsModelCacheHelper.get(getModelId()).getDimension(dimNum);
			if (dimBean != null) {
				return dimBean.getNameString();
			}
			return "";
		});
	}

	public Map<String, String> getAllDimMemMap() {
		return allDimMemMap;
	}
	public List<String> getAllDims() {
		return allDims;
	}
	public List<String> getVpDims() {
		return vpDims;
	}
	public List<String> getAreaViewDims() {
		return areaViewDims;
	}
	public List<String> getRcDims() {
		return rcDims;
	}
	
	
}
