package kd.epm.emr.business.template;

import com.google.common.base.CharMatcher;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Pattern;

import kd.bos.exception.KDBizException;
import kd.bos.util.StringUtils;
import kd.epm.emr.common.spread.common.variant.Variant;

public class SpreadDataModelUtil {

    /**
     * 判断新值和原来值是否相等
     * 如果相等返回false
     * 如果不相等返回true
     *
     * @param val
     * @param oldCellData
     * @return boolean
     */
    public static boolean notEquals(Object val, Variant oldCellData) {
        val = dealValue(val);
        Variant newVariant = convert2Variant(val);

        // 原值为null
        boolean oldValIsNull = oldCellData == null || oldCellData.isNull() || oldCellData.isEmpty();

        /**
         * 原值为空，新值不为空，需要修改
         * 原值不为空，新值为空，需要修改
         * 原值和新值都不为空，值不相等，需要修改
         */
        return (oldValIsNull && val != null && StringUtils.isNotEmpty(val.toString()))
                || (!oldValIsNull && val == null)
                || (!oldValIsNull && newVariant.compareTo(oldCellData) != 0);
    }

    public static Variant convert2Variant(Object val) {
        if (val instanceof BigDecimal) {
            return new Variant(val);
        } else if (val instanceof Number) {
            return new Variant(new BigDecimal(val.toString()));
        } else if (val instanceof Variant && Variant.encryptVariant.equals(val)) {
            return (Variant) val;
        } else {
            return new Variant(val);
        }
    }

    public static Object dealValue(Object val) {
        // 金额格式的字符串（货币符号、千分位、括号表示负数）转换为数字，纯数字不处理
        if (val instanceof String
                && isNotSupportExcelFormat(removeAmountSign(val.toString())) && !StringUtils.isNumeric(val.toString())) {
            String vdata = removeAmountSign(val.toString().trim()).trim();
            boolean isNegative = vdata.startsWith("(");
            String validateData = vdata.replaceAll("\\(", "").replaceAll("\\)", "").replaceAll(",", "");
            if (!validateData.startsWith("-") && isNegative) {
                validateData = "-" + validateData;
            }
            val = new BigDecimal(validateData);
        }
        return val;
    }

    private static String AMOUNT_PATTERN = "^\\(?((-?([0-9]+|[0-9]{1,3}(,[0-9]{3})*))(\\.[0-9]{1,})?)\\)?$";

    protected static boolean isNotSupportExcelFormat(String data) {
        return StringUtils.isNotEmpty(data) && Pattern.matches(AMOUNT_PATTERN, data.trim());
    }

    private static String removeAmountSign(String data) {
        return data.replaceAll("S\\$|[$£¥]", "");
    }

    public static String trim(String str) {
        return CharMatcher.anyOf(" \u000b\f\u00a0\u0085\u1680\u180e\ufeff\u2000\u2001\u2002\u2003\u2004\u2005\u2006\u2007\u2008\u2009\u200a\u200b\u2028\u2029\u202f\u205f\u3000").trimFrom(str);
    }
    
    public static ISheetManager getSheetManager(String spreadSerial){
    	return TemplateModelJSONUtil.parseSheetManager(spreadSerial);
    }
    
    public static String toJson(ISheetManager sm){
    	return TemplateModelJSONUtil.toJsonSheetManager(sm);
    }
    
    /**
	 * 
	 * @Description 获取插入Sheet的名称，默认为Sheet加序号
	 * @param sheetNames sheet的列表
	 * @return sheet名称
	 */
	public static String getInsertSheetName(List<String> sheetNames){
		String prefix="Sheet";
		String name="";
		boolean flag=true;
		int i=1;//循环次数
		while(flag) {
			name = prefix+i;
			if(!sheetNames.contains(name)) {
				flag=false;
			} else {
				name="";
				if (i==200) {
					throw new KDBizException("Automatic generation of sheet name failed.");
				}
			}
			i++;
		}
		return name;
	}
}
