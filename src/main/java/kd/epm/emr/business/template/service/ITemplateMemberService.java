package kd.epm.emr.business.template.service;

import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.util.StringUtils;
import kd.epm.emr.business.template.dimension.IDimension;
import kd.epm.emr.business.template.quote.QuoteTypeEnum;
import kd.epm.epbs.business.model.f7.MemberF7Parameter;
import kd.epm.epbs.common.model.IBaseEntry;
import kd.epm.epbs.common.model.IDimensionMember;
import kd.epm.epbs.common.model.PropertyEntry;
import kd.epm.epbs.common.model.PropertyValueEntry;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.ViewBean;
import kd.epm.epbs.common.model.bean.relation.RelationModelBean;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.Pair;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 模板成员服务
 */
public interface ITemplateMemberService  {


    /**
     * 获取数据集id
     * @return
     */
    Long getModelId();

    /**
     * 设置数据集id
     * @param modelId
     */
    void setModelId(Long modelId);

    /**
     * 获取默认页面维度
     *
     * @return
     */
    Set<String> getDefPageDims();


    /**
     * 获取默认排序维度
     *
     * @return
     */
    Set<String> getDefRankDims();

    /**
     * 查询明细维度的默认成员
     * @param dimNumber   维度编码
     * @return
     */
    String getDefDimMember(String dimNumber, String viewNumber);

    /**
     * 获取模型配置的默认视图
     * @param viewNumber
     * @param bizModelId
     * @return
     */
    ViewBean getDefView(String viewNumber, Long bizModelId);

    /**
     *  获取数据集的所有维度
     * @param modelId 数据集id
     * @return
     */
    List<IDimension> getAllDims(Long modelId);


    /**
     * 获取维度
     * @param dimNumber
     * @return
     */
    IDimension getDimension(String dimNumber);

    /**
     * 获取维度成员
     * @param dimNumber
     * @param number
     * @param id
     * @return
     */
    IDimensionMember getDimMember(String dimNumber, String number, Long id);
    /**
     * 获取指定视图下的维度成员
     * @param dimNumber
     * @param viewId
     * @return
     */
    IDimensionMember getDimMember(String dimNumber, String number, Long id, Long viewId);


    /**
     * 获取属性实体
     * @return
     */
    String getPropertyEntity();

    /**
     * 按维度获取所有属性
     * @param modelId 数据集id
     * @param dimNumbers 维度编码
     * @return
     */
    List<PropertyEntry> getAllPropertys(Long modelId, List<String> dimNumbers);


    /**
     * 获取属性值
     *
     * @param dimNumber  维度编码
     * @param memberNumber 成员编码
     * @return value
     */
    PropertyValueEntry getPropertyValue(String dimNumber, String memberNumber, Long verId);
    /**
     * 获取属性对应引用维度的编码集合
     * @param modelId
     * @return
     */
    default Set<String> getAllPropertyRefDimNumbers(Long modelId) {
        // A null result yields an empty set. Duplicate reference dimension numbers collapse into
        // one, and a null getRefDimNumber becomes a null element.
        List<PropertyEntry> allPropertys = getAllPropertys(modelId, null);
        if(null == allPropertys){
            return Sets.newHashSet();
        }
        return allPropertys.stream().map(e -> e.getRefDimNumber()).collect(Collectors.toSet());
    }

    /**
     * 查询维度成员属性
     *
     * @param cubeNumber 模型
     * @param dimKeys   {维度编码:成员编码}
     * @return 维度成员属性
     */
    Map<String, List<PropertyEntry>> getMemberProperties(String cubeNumber, Set<String> dimKeys);


    /**
     * 查询系统属性和自定义属性值
     *
     * @param dimKey   维度编码
     * @param keys     属性字段集合
     * @return
     */
    Map<String, Map<String, String>> getMemberPropValues(String dimKey, Set<Pair<String, String>> keys);


    /**
     * 查询变量
     *
     * @param modelId  模型ID
     * @return
     */
    Map<String, Map<String, String>> getVarMap(Long modelId);

    /**
     * 获据变量编码获取变量
     *
     * @param dimKey   编码
     * @return 变量
     */
    IBaseEntry getVar(String modelNumber,String dimKey,Long modelId);

    /**
     * 获取视图id
     * @param dimNumber
     * @param viewNumber
     * @return
     */
    Long getViewId(String dimNumber, String viewNumber);

    /**
     * 获取视图
     * @param viewId
     * @return
     */
    ViewBean getView(Long viewId);

    /**
     * 根据成员类型获取对应的名称 (属性名称or采集名称)
     * @param memberType 成员类型
     * @param dimNumber  成员维度
     * @param memberId
     * @param viewIdOrNumber 视图id或视图编码
     * @return
     */
    default IBaseEntry getMemberEntry(QuoteTypeEnum memberType, String dimNumber, Long memberId, Object viewIdOrNumber) {
        // buildView turns the Long or String into a view. Any other value, or a Long that IDUtils
        // rejects, gives a null view, which uses the view-less getDimMember.
        return getMemberEntry(memberType, dimNumber, null, memberId, buildView(viewIdOrNumber));
    }

    default IBaseEntry getMemberEntry(QuoteTypeEnum memberType, String dimNumber, String memberNumber, Object viewIdOrNumber) {
        return getMemberEntry(memberType, dimNumber, memberNumber, null, buildView(viewIdOrNumber));
    }
    /**
     * 根据成员类型获取对应的名称 (属性名称or采集名称)
     * @param memberType 成员类型
     * @param dimNumber  成员维度
     * @param memberNumber
     * @return
     */
    default IBaseEntry getMemberEntry(QuoteTypeEnum memberType, String dimNumber, String memberNumber, Long memberId, Pair<Long, String> view) {
        IBaseEntry entry = null;
        // A null memberType makes the switch throw NullPointerException. An enum constant with no
        // case returns null.
        switch (memberType) {

            case MEMBER :{
                // 维度成员
                if(null != view){
                    // A usable view id wins. The view number is resolved through getViewId only
                    // when the id fails IDUtils.isNotNull.
                    Long viewId = IDUtils.isNotNull(view.p1) ? view.p1 : getViewId(dimNumber, view.p2);
                    entry = getDimMember(dimNumber, memberNumber, memberId, viewId);
                }else{
                    entry = getDimMember(dimNumber, memberNumber, memberId);
                }

                break;
            }

            case PROPERTY :{
                // 属性
                entry = getPropertyValue(dimNumber, memberNumber, memberId);
                break;
            }

            case VAR :{
                // 变量
                entry = getVar(dimNumber, memberNumber, memberId);
                break;
            }


        }
        return entry;
    }

    /**
     * 填充memberId,memberName
     *
     * @param dimNumber 维度编码
     * @param viewId 视图编码ID
     * @param dimMembers 引用对象集合
     */
    default void fillMemberEntry(String dimNumber, Long viewId, List<IDimensionMember> dimMembers) {
        // If any input is missing, the call does nothing and the members keep their current id and
        // name.
        if (StringUtils.isEmpty(dimNumber) || CollectionUtils.isEmpty(dimMembers) || IDUtils.isNull(viewId)) {
            return;
        }
        for (IDimensionMember dimensionMember : dimMembers) {
            String dimMemberNumber = dimensionMember.getNumber();
            // Members without a number are left unchanged.
            if (StringUtils.isEmpty(dimMemberNumber)) {
                continue;
            }

            // The member's type string picks the lookup kind. If this yields null, the switch in
            // getMemberEntry throws.
            QuoteTypeEnum type = QuoteTypeEnum.getByValule(dimensionMember.getType());

            // The member's own view id takes precedence over the viewId argument.
            IBaseEntry entry = getMemberEntry(type, dimNumber, dimMemberNumber, dimensionMember.getViewId() != null ?  dimensionMember.getViewId() :  viewId);
            // When no entry is found, id and name are cleared to null rather than keeping their
            // old values.
            dimensionMember.setId(null != entry ? entry.getId() : null);
            dimensionMember.setName(null != entry ? entry.getName() : null);

        }
    }

    /**
     * 填充memberId,memberName
     *
     * @param dimNumber 维度编码
     * @param viewNumber 视图编码
     * @param dimMembers 引用对象集合
     */
    default void fillMemberEntry(String dimNumber, String viewNumber, List<IDimensionMember> dimMembers) {
        if (StringUtils.isEmpty(dimNumber) || CollectionUtils.isEmpty(dimMembers) || StringUtils.isEmpty(viewNumber)) {
            return;
        }
        // The view number is resolved once for all members. If getViewId returns a value that
        // IDUtils treats as null, the Long overload returns without filling anything.
        fillMemberEntry(dimNumber, getViewId(dimNumber, viewNumber),  dimMembers);
    }

    default Pair<Long, String> buildView(Object viewIdOrNumber){
        // Only a Long that passes IDUtils.isNotNull counts as a view id. Any String, even an empty
        // one, is taken as a view number, and anything else, including null, gives no view.
        if(viewIdOrNumber instanceof Long && IDUtils.isNotNull((Long)viewIdOrNumber)){
            return Pair.onePair((Long)viewIdOrNumber, null);
        }else if(viewIdOrNumber instanceof String){
            return Pair.onePair(null, (String)viewIdOrNumber);
        }
        return null;
    }


    /**
     * 获取数据集
     * @return
     */
    Map<Long, BizModelBean> getBizModelMap();


    /**
     * 获取数据集编码
     * @return
     */
    String getBizModelNumber(Long modelId);


    /**
     * 获取数据集id
     * @return
     */
    Long getBizModelId(String bizModelNumber);

    /**
     * 获取数据集
     * @return
     */
    BizModelBean getBizModel(Long modelId);

    /**
     * 获取数据集
     * @return
     */
    RelationModelBean getRelationModel(Long modelId);



    /**
     * 获取数据集
     * @return
     */
    RelationModelBean getRelationModel(String modelNumber);

    /**
     * 根据数据集id,获取多维体编码
     *
     * @param modelId 数据集id
     * @return 多维体编码
     */
    String getCubeNumber(Long modelId);

    /****************************************************************** 维度成员界面 ***********************************************************************/
    /**
     * 按照成员多选参数获取
     * @param dimension     维度
     * @param memberF7CloseBackListener 回调
     */
    void openMultiF7(IDimension dimension, MemberF7Parameter memberF7Parameter, CloseCallBack memberF7CloseBackListener, IFormView formView);


    /**
     * 打开成员列表，选择成员、设置根成员、分组层级
     * @param dimension 维度
     * @param memberF7CloseBackListener 回调
     */
    void openSingleF7(IDimension dimension, MemberF7Parameter memberF7Parameter, CloseCallBack memberF7CloseBackListener, IFormView formView);


    /**
     * 展开报表维度列表
     * @param dimension     维度
     * @param memberF7CloseBackListener 回调
     */
    void openSingleF7ForAreaView(IDimension dimension, MemberF7Parameter memberF7Parameter, CloseCallBack memberF7CloseBackListener, IFormView formView);
    /**
     * 打开维度成员选择列表
     * @param dimension     维度
     * @param memberF7CloseBackListener 回调
     */
    void openSingleF7ForSpread(String dimKey, IDimension dimension, MemberF7Parameter memberF7Parameter, CloseCallBack memberF7CloseBackListener, IFormView formView);



    Pair<String, List<Map<String, String>>> f7ClosedCallBack(String dimKey, Object returnData);
    //获取返回值
    String getMultiF7Results(List<Map<String, String>> results);

    /**
     * 获取MemberF7Parameter
     * @param rootid        选中的根节点
     * @return
     */
    MemberF7Parameter getMemberF7Parameter(long rootid);
    /**
     * 获取MemberF7Parameter
     * @param dimNumber     维度编码
     * @return
     */
    MemberF7Parameter getMemberF7Parameter(String dimNumber);

    /**
     * 获取MemberF7Parameter
     * @param dimNumber     维度编码
     * @param rootid        选中的根节点
     * @return
     */
    MemberF7Parameter getMemberF7Parameter(String dimNumber, long rootid);
}
