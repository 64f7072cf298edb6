/*
 * Works out the number to use for a member: every getTranNumber overload reduces to a dimension
 * number plus a member number, and only the member "DC" in a currency-type dimension is changed to
 * "CNY"; all other numbers pass through unchanged. Dimension type lookups need the report context
 * and are cached per thread by model and dimension.
 */
package kd.epm.emr.business.template.service.impl;

import kd.bos.cache.ThreadCache;
import kd.epm.emr.business.template.ReportContext;
import kd.epm.emr.business.template.headerarea.IHeaderObject;
import kd.epm.emr.business.template.service.ITranNumberService;
import kd.epm.emr.common.spread.model.IDimMember;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.model.IDimensionMember;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;

public class TranNumberServiceImpl implements ITranNumberService {
    private String DC = "DC";
    private String CNY = "CNY";
    private String SEPARATOR_SIGN_CACHE = "|";
    /**
     * Null when the no-argument constructor is used; getTranNumber then skips the substitution and
     * getDimTypeEnum cannot be called.
     */
    protected ReportContext  ctx;
    public TranNumberServiceImpl() {
    }

    public TranNumberServiceImpl(ReportContext ctx) {
        this.ctx = ctx;
    }

    public String getTranNumber(IDimMember m){
        return getTranNumber(m.getDimension().getNumber(), m.getNumber());
    }

    public String getTranNumber(String dimNum,IHeaderObject m){
        return getTranNumber(dimNum,m.getNumber());
    }

    public String getTranNumber(String dimNum,IDimensionMember member){
        return getTranNumber(dimNum, member.getNumber());
    }
    
    public DimTypeEnum getDimTypeEnum(String dimNum) {
    	// Cache key is "getDimTypeEnum|<modelId>|<dimNum>", so repeated lookups on the same thread
    	// reuse the model cache result.
    	return (DimTypeEnum)ThreadCache.get(String.join(SEPARATOR_SIGN_CACHE, "getDimTypeEnum",ctx.getModelId() +"", dimNum ),() -> EpbsModelCacheHelper.get(this.ctx.getModelId()).getDimTypeEnumByDimNumber(dimNum));
    
    }
    
    public String getTranNumber(String dimNum,String memNum){
        String number =memNum;
        // Checking for "DC" first avoids the dimension lookup for all other members, e.g. "DC" in
        // a Currency-type dimension gives "CNY", while "DC" in any other dimension stays "DC".
        if(ctx!=null && DC.equals(memNum)){
            DimTypeEnum dimTypeEnum = getDimTypeEnum(dimNum);
            if(DimTypeEnum.Currency == dimTypeEnum){
                number = CNY;
            }
        }
        return number;
    }
}
