/*
 * Converts dimension and member data from template dimensions, data-entity rows and model cache
 * beans into the spread model's Dimension and DimMember types. The DynamicObject and MemberBean
 * conversions derive the parent number from the long number with getParentNum; the
 * IDimensionMember conversion copies it.
 */
package kd.epm.emr.business.template;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.emr.common.spread.model.DimMember;
import kd.epm.emr.common.spread.model.Dimension;
import kd.epm.emr.common.spread.model.IDimMember;
import kd.epm.emr.common.spread.model.IDimension;
import kd.epm.epbs.common.model.IDimensionMember;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.MemberBean;

import org.apache.commons.lang3.StringUtils;

public class ObjectConvertUtils {

	/**
	 * 功能描述：DS的Dimension转换为IDimension
	 * @param dimension
	 * @return
	 */
	public static IDimension toIDimension(kd.epm.emr.business.template.dimension.IDimension dimension) {
		return new Dimension(dimension.getName(), dimension.getNumber(), dimension.getMemberModel());
	}
	/**
	 * 功能描述：维度成员转换为IDimMember
	 * @param dimensionMember
	 * @param dim
	 * @return
	 */
	public static IDimMember toDimMember(IDimensionMember dimensionMember, IDimension dim) {
		// Copies the view number and parent number straight from the source member; the third
		// constructor argument is left null.
		IDimMember member = new DimMember(dimensionMember.getName(), dimensionMember.getNumber(), null, dim);
		member.setViewNumber(dimensionMember.getViewNumber());
		member.setParentNum(dimensionMember.getParentNum());
		return member;
	}

	public static IDimension toIDimension(DynamicObject dimDyna) {
		// Reads "dimension.name" and "dimension.number" when the row's type has those properties,
		// otherwise the plain "name" and "number" fields.
		String name = dimDyna.getDynamicObjectType().getProperties().containsKey("dimension.name") ? dimDyna.getString("dimension.name") : dimDyna.getString("name");
		String number = dimDyna.getDynamicObjectType().getProperties().containsKey("dimension.number")?dimDyna.getString("dimension.number"):dimDyna.getString("number");
		return new Dimension(name, number, null);
	}

	public static IDimMember toDimMember(DynamicObject memberObj, IDimension dim) {
		// No view number is set for members built from data-entity rows.
		IDimMember member = new DimMember(memberObj.getString("name"), memberObj.getString("number"), null, dim); 
		member.setParentNum(getParentNum(memberObj.getString("longnumber") ));
		return member;
	}

	public static IDimMember memBeanToDimMember(MemberBean memberBean, IDimension dim, String viewNum) {
		// The name is left null; only number, view and parent are filled.
		IDimMember member = new DimMember(null, memberBean.getNumber(), null, dim); 
		member.setViewNumber(viewNum);
		member.setParentNum(getParentNum(memberBean.getLongNumber()));
		
		return member;
	}

	public static IDimension dimBeanToIDimension(DimensionBean bean) {
		return new Dimension(bean.getNameString(), bean.getNumber(), null);
	}

	/**
	 * Returns the second-to-last "!" segment, e.g. "A!B!C" gives "B". A single segment such as "A"
	 * is returned unchanged, and null or empty input comes back as is.
	 */
	public static String getParentNum(String longNumber) {
		if(StringUtils.isNotEmpty(longNumber)) {
			String[] split = longNumber.split("!");
			if(split.length>1){
				return split[split.length-2];
			}
		}
		return longNumber;
	}
	
}
