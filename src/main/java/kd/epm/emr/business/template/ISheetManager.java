package kd.epm.emr.business.template;

import java.io.Serializable;
import java.util.List;

import kd.epm.emr.business.template.areasetting.IDataAreaSetting;
import kd.epm.emr.common.spread.domain.view.FilterView;
import kd.epm.emr.common.spread.sheet.ISheet;

/**
 * 单页管理对象
 */
public interface ISheetManager extends Serializable {

    /**
     * 获取sheet设置
     */
    ISheet getSheet();

    /**
     * 设置sheet页
     * @param sheet
     */
    void setSheet(ISheet sheet);

    /**
     * 设置区域数据设置
     */
    void setAreaRanges(List<IDataAreaSetting> areaRanges);

    /**
     * 获取区域设置
     */
    List<IDataAreaSetting> getAreaRanges();

    /**
     * 加入区域设置
     * @param areaRange
     */
    void addAreaRange(IDataAreaSetting areaRange);

    /**
     * 替换新的区域设置对象
     * @param oldAreaRange
     * @param newAreaRange
     */
    void replaceAreaRange(IDataAreaSetting oldAreaRange, IDataAreaSetting newAreaRange);

    /**
     * 判断是否有普通区域
     */
    boolean hasAreaRange();

    /**
     * 判断是否有浮动区
     */
    boolean hasFloatAreaRange();

    /**
     * 获取单页粒度的设置
     */
    FilterView getFilterView();

    /**
     * 设置单页粒度的设置
     * @param filterView
     */
    void setFilterView(FilterView filterView);

    /**
     * 取附属属性
     */
    <T> T getUserObject(String key);

    /**
     * 设置附属属性
     * @param key
     * @param value
     */
    void putUserObject(String key, Object value);

    /**
     * 获取对应行列的动态区：返回 null 则代表非动态区
     */
    FloatCellInfo getFloatCellInfo(int row, int col);
}
