/*
 * Short JSON field names shared by the template serializers and deserializers, which implement
 * this interface so they can use the keys unqualified. A writer and its reader must use the same
 * constant, and changing a value stops older JSON from being read by name. Every value listed here
 * is a distinct string.
 */
package kd.epm.emr.business.template.serializer;

public interface ISerializerConstant {
    String VIEWPOINTMEMBENTRY = "vpe";
    String AREAVIEWPOINTMEMBENTRY = "avpme";
    String PAGEMEMBENTRY = "pme";
    String MEMBER = "mem";
    String DT = "dt";
    String FM = "fm";
    String UNIT = "unit";
    /**
     * The multi-sheet serializer and deserializer use this key for the sheet-name array, while
     * their map of per-sheet models is keyed by the literal "templateModels".
     */
    String SHEETNAMES = "sheetNames";
    String SHEET = "sheet";
    String AREARANGES = "areaRanges";
    String PARAMS = "params";
    String DIMENSIONMEMBER_NUM = "dmnum";
    String PARENTMEMBER_NUM = "pmnum";
    String DIMENSIONMEMBER_LONGNUM = "dmlnum";
    String DIMENSIONMEMBER_TYPE = "dmt";
    String DIMENSIONMEMBER_ID = "dmid";
    String DIMENSION_ID = "dimid";
    String DIMENSION_NUM = "dimnum";
    String SCOPE = "scp";
    /**
     * Very short keys such as "n" and "v" keep the output small; a new key must not reuse any
     * string already listed.
     */
    String NUMBER = "n";
    String VIEWNUMBER = "vn";
    String VIEWID = "vi";
    String AREARANGE = "ar";
    String ORIAREARANGE = "oriar";
    String ROWDIMS = "rdims";
    String COLDIMS = "cdims";
    String ROWHEADERS = "rhds";
    String COLHEADERS = "chds";
    String HEADEROBJECTS = "hos";
    String USEROBJECTS = "uos";
    String REFDIMENSION = "rd";
    String FLOATONWHERE = "fow";
    String FLOATINFOS = "fis";
    String ROW_OFFSET = "r_o";
    String COL_OFFSET = "c_o";
    String ROWEND_OFFSET = "re_o";
    String COLEND_OFFSET = "ce_o";
    String ADDNEWPARENTNUMBER = "apnum";
    String RANGE_TYPE = "rt";
    String FLOAT_OFFSET = "f_o";
    String MEM_DISP = "memdp";
    String EXPAND_TYPE = "exptp";

    String RC_PARTITION = "pt";

    String ISFLOAT = "fl";
    String ISQuickAddNew = "isQAdd";

    String ROWCOLDIMENTITYS = "rcde";

    /**
     * Keys are case-sensitive: "sheetname" here and SHEETNAMES "sheetNames" differ only in case
     * and plural, so they are separate fields.
     */
    String SHEET_NAME = "sheetname";
    String VALUEAREAROWSTART = "vars";
    String VALUEAREACOLSTART = "vacs";
    String DIMROWSTART = "drs";
    String DIMCOLSTART = "dcs";
    String REALMAXROWS = "rmrs";
    String REALMAXCOLS = "rmcs";

    String ISDATACHANGED = "idc";

    String ISSTYLECELL = "isc";
    String DEFAULTS = "defaults";
    String TABLE = "tb";
    String VALUE = "v";
    String FORMULA = "f";
    String USEROBJECT = "ub";
    String TI = "ti";
    String FT = "ft";
    String ISFLOATCELL = "ifc";
    /**
     * TYPE "tp" and TOP "top" differ by one letter; refer to these constants by name rather than
     * typing the string.
     */
    String TYPE = "tp";

    // top排序
    String SORTDIMINFO = "srtdi";
    String SORTTYPE = "srtt";
    String ORDERBY = "oby";
    String SORTORDER = "sod";
    String TOP = "top";

    // 数列
    String SEQINFOS = "seqi";
    String SEQDATAAREA = "sda";
    String SEQAREA = "sa";
    String ORISEQAREA = "osa";
    String SEQTYPEENUM = "st";
    String SEQINITVALUE = "siv";
    String SEQENDVALUE = "sev";
    String SEQFROMAREA = "sfa";
    String SEQPREFIX = "sp";
    String SEQSUFFIX = "ss";
    String SEQDIRECT = "sd";
    String SEQFIXVALUE = "sf";

    // 是否变更值
    String ISCHANGEVAL = "c";

    String FILTERVIEW = "fv";

    String ORIGINALFLOATRANGE = "ofr";

    // 定义对应底表模型构建的多台模型关系
    String RELATIONAREAINFO = "rai";

    // 业务模型编码
    String BIZMODELNUMBER = "bmn";

    // 关联模型编码
    String COLS = "cols";

    //关联模型关联信息
    String MEMBERSCOPES = "mbs";

    // 业务模型ID
    String BIZMODELID = "bmi";

    String AUTOFLOATVALUE = "afv";

    String AUTOFLOATDATAIDS = "afids";
}
