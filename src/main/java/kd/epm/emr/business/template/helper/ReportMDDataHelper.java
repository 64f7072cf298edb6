/*
 * Static helpers that turn report template data into OLAP save input and prune dynamic data. The
 * addFixDimension overloads append dimension/member pairs to a SaveCommandInfo, translating
 * members through an ITranNumberService. filterNotExitMembs asks OLAP, once per floating
 * dimension, which members of pending floating values are missing, and drops the keys that use
 * them. The remaining methods read the dimension headers of IHeaderInfo lists to validate them,
 * flatten them or index them.
 */
package kd.epm.emr.business.template.helper;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import kd.bos.olap.dataSources.SaveCommandInfo;
import kd.epm.emr.business.template.ReportContext;
import kd.epm.emr.business.template.areasetting.IDataAreaSetting;
import kd.epm.emr.business.template.headerarea.IHeaderInfo;
import kd.epm.emr.business.template.headerarea.IHeaderObject;
import kd.epm.emr.business.template.service.ITranNumberService;
import kd.epm.emr.business.template.viewpointdim.IViewPointDimensionEntry;
import kd.epm.emr.common.spread.domain.Domain;
import kd.epm.emr.common.spread.model.IDimMember;
import kd.epm.emr.common.template.Tuple;
import kd.epm.epbs.business.olap.OlapServiceHelper;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

public class ReportMDDataHelper {

    /**
     * 固定维度
     */
    public static void addFixDimension(Domain domain, SaveCommandInfo info, ITranNumberService tranNumberService) {
        // A dimension with several members yields one pair per member, each repeating the
        // dimension number.
        domain.getDimensions().forEach(d -> {
            String dimNum = d.getNumber();
            for (IDimMember m : d.getMembers()) {
                info.addfixedDimension(new String[]{dimNum,
                        tranNumberService.getTranNumber(m)});
            }
        });
    }

    /**
     * 固定维度 viewPoint
     * @param info SaveCommandInfo
     * @param tranNumberService ITranNumberService
     * @param avps ViewPointDimensionEntry
     */
    public static void addFixDimension(List<IViewPointDimensionEntry> avps, SaveCommandInfo info,
                                       ITranNumberService tranNumberService) {
        if(CollectionUtils.isNotEmpty(avps)){
            for (IViewPointDimensionEntry avp : avps) {
                // Entries without a dimension or a member are skipped and add no pair.
                if(avp.getDimension() == null || avp.getMember() == null){
                    continue;
                }
                info.addfixedDimension(new String[]{avp.getDimension().getNumber(),
                        tranNumberService.getTranNumber(avp.getDimension().getNumber(), avp.getMember())});
            }
        }
    }

    /**
     * 过滤掉模型成员下不存在的成员
     */
    public static void filterNotExitMembs(IDataAreaSetting areaSetting, ReportContext context) {

        // Position i of a key holds the member of dimension i in getRowColDims, which is how the
        // indexes below read it.
        Map<List<String>, Object> dynaDelKvSets = areaSetting.getDelFloatValues();

        if (MapUtils.isEmpty(dynaDelKvSets)) {
            return;
        }

        List<String> selectDimKey = areaSetting.getRowColDims();

        Map<Integer, String> indexMap = new HashMap<>(16);
        // Maps each floating dimension's position to its number; a dimension that floats in
        // several float infos is stored once.
        areaSetting.getFloatInfos().forEach(f -> f.getPartition().getRowColDimensionEntries().forEach(s -> {
            if (s.isFloat()) {
                indexMap.put(selectDimKey.indexOf(s.getDimension().getNumber()), s.getDimension().getNumber());
            }
        }));

        // 筛选出所有成员
        Map<Integer, Set<String>> numberMap = new HashMap<>(16);

        // key -dim-index -> member set
        dynaDelKvSets.forEach((k, v) -> {
            for (int i : indexMap.keySet()) {
                // Collects the distinct members per position, so each dimension needs a single
                // OLAP query.
                numberMap.computeIfAbsent(i, k1 -> new HashSet<>()).add(k.get(i));
            }
        });

        // 按维度一次查询
        // key -dim-index -> non-existent members
        Map<Integer, Set<String>> missingMembers = new HashMap<>(indexMap.size());
        for (Map.Entry<Integer, String> tempEntry : indexMap.entrySet()) {
            int index = tempEntry.getKey();
            missingMembers.put(index, batCheckMemberIsExistOlap(tempEntry.getValue(), numberMap.get(index), context));
        }

        // remove
        AtomicBoolean del = new AtomicBoolean(false);
        List<List<String>> dels = new ArrayList<>(16);
        dynaDelKvSets.forEach((k, v) -> {
            for (int i : indexMap.keySet()) {
                // Example: with dims [Entity, Account] and Account floating at position 1, if OLAP
                // reports A9 missing, key [E1, A9] is marked and [E1, A1] is kept.
                del.set(missingMembers.get(i).contains(k.get(i)));
                if (del.get()) {
                    dels.add(k);
                    del.set(false);
                    // Ends only this key's lambda call, so forEach goes on to the next key.
                    return;
                }
            }
        });

        // Removal waits until the forEach is done, so the map is not changed while it is being
        // iterated.
        dels.forEach(dynaDelKvSets::remove);
        areaSetting.setDelFloatValues(dynaDelKvSets);
    }

    /**
     * 批量判断几个成员是否不存在模型中,返回不存在的成员
     *
     * @param dimNum  维度number
     * @param memNums 查询的成员
     * @return Set<String> 不存在的成员
     */
    public static Set<String> batCheckMemberIsExistOlap(String dimNum, Set<String> memNums, ReportContext context) {
        // Null or empty input returns an empty set without an OLAP call.
        if (CollectionUtils.isEmpty(memNums)) {
            return Sets.newHashSet();
        }
        return OlapServiceHelper.batCheckMemberIsExistOlap(dimNum, memNums.toArray(new String[0]), context.getCubeNum(), context.getModelId());
    }

    /**
     * filter the nullable entry
     */
    public static boolean filterIHeaderInfo(List<IHeaderInfo> headerInfos, Map<String, IHeaderInfo> rowColMap) {
        if(CollectionUtils.isNotEmpty(headerInfos)){
            for (IHeaderInfo h : headerInfos) {
                // Non-dimension headers are skipped. A dimension header with no non-null object
                // that has a non-empty number ends the method with false and leaves earlier
                // headers in rowColMap. The result is also true when there are no dimension
                // headers, and a null or empty list gives false.
                if(h.isDimension()){
                    if(h.getHeaderObjects().stream().anyMatch(o-> o != null && StringUtils.isNotEmpty(o.getNumber()))) {
                        rowColMap.put(h.getNumber(), h);
                    }else{
                        return false;
                    }
                }
            }
            return true;
        }
        return false;

    }

    /**
     *
     * @param headerInfos 行数据  key: 行维度 Value： IHeaderInfo
     * @return key: 行维度 Value： IHeaderObject
     */
    public static List<Tuple<String,IHeaderObject>> genTuples(List<IHeaderInfo> headerInfos) {

        //t1: 维度  t2:维度下的成员
        List<Tuple<String,IHeaderObject>> tuples = new ArrayList<>(16);

        // Example: Entity [E1, E2] and Account [A1] give (Entity, E1), (Entity, E2), (Account,
        // A1); non-dimension headers, empty object lists and null input add nothing.
        if(CollectionUtils.isNotEmpty(headerInfos)){
            headerInfos.forEach(h-> {
                if(h.isDimension()){
                    List<IHeaderObject> headerObjects = h.getHeaderObjects();
                    if(CollectionUtils.isNotEmpty(headerObjects)){
                        String dimNum = h.getNumber();

                        headerObjects.forEach(ho->{
                            tuples.add(Tuple.newOne(dimNum,ho));
                        });
                    }
                }
            });
        }

        return tuples;
    }

    /**
     *
     * @param headerInfos 行数据  key: 行维度 Value： IHeaderInfo
     * @param yOffset 动态行相对初始起始位置，偏移量
     * @param map key: 行维度 Value： IHeaderObject
     */
    public static void fillHeaderObject(List<IHeaderInfo> headerInfos, int yOffset, Map<String, IHeaderObject> map) {
        headerInfos.forEach(h->{
            // Example: yOffset 2 takes the third object of a dimension that has three and skips a
            // dimension with two, leaving its map entry untouched.
            if(h.isDimension() && yOffset<h.getHeaderObjects().size()){
                map.put(h.getNumber(),h.getHeaderObjects().get(yOffset));
            }
        });
    }
}
