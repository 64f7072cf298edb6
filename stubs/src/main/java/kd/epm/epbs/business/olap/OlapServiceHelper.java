/** Stand-in for the base library's OlapServiceHelper: queries over the in-memory OLAP store. */
package kd.epm.epbs.business.olap;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.olap.OlapCubeStore;
import kd.bos.olap.dataSources.SelectCommandInfo;
import kd.epm.epbs.business.olap.bean.MDResultSet;
import kd.epm.epbs.business.olap.bean.MDResultSetReader;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;

/** The model id of a query is not needed by the store (a cube number names one cube). */
public final class OlapServiceHelper {
    /** Joins the members and the measure in the keys of {@link #queryData(SelectCommandInfo, String, long)}. */
    public static final String KEY_SEPARATOR = "|";

    private OlapServiceHelper() {
    }

    /**
     * One entry per returned cell and measure: key = the members of the command's dimensions and then the measure
     * number, joined by {@link #KEY_SEPARATOR}; value = the (added up) value.
     */
    public static Map<String, Object> queryData(SelectCommandInfo info, String cubeNum, long modelId) {
        List<String> dims = info.getDimensions();
        List<String> measures = info.getMeasures();
        Map<String, Object> result = new LinkedHashMap<>();
        for (Object[] row : rows(cubeNum, dims, measures, info.getFilters())) {
            StringBuilder prefix = new StringBuilder();
            for (int i = 0; i < dims.size(); i++) {
                prefix.append(row[i]).append(KEY_SEPARATOR);
            }
            for (int i = 0; i < measures.size(); i++) {
                Object value = row[dims.size() + i];
                if (value != null) {
                    result.put(prefix + measures.get(i), value);
                }
            }
        }
        return result;
    }

    /** The query of the builder on its own cube; without multiMeasure only the first measure is returned. */
    public static MDResultSet queryData(SQLBuilder sql, boolean multiMeasure) {
        if (sql.getCube() == null || sql.getCube().isEmpty()) {
            throw new IllegalArgumentException("olap: the query names no cube: " + sql);
        }
        List<String> measures = multiMeasure || sql.getMeasures().size() <= 1 ? sql.getMeasures() : sql.getMeasures().subList(0, 1);
        MDResultSet rs = new MDResultSet();
        rs.setColumns(sql.getSelectFields(), measures);
        for (Object[] row : rows(sql.getCube(), sql.getSelectFields(), measures, sql.getFilters())) {
            rs.addRow(row);
        }
        return rs;
    }

    /** The query of the builder on the given cube (the builder's own cube when none is given). */
    public static MDResultSetReader queryDataReader(SQLBuilder sql, String cubeNum, long modelId) {
        String cube = cubeNum == null || cubeNum.isEmpty() ? sql.getCube() : cubeNum;
        MDResultSetReader reader = new MDResultSetReader();
        reader.setColumns(sql.getSelectFields(), sql.getMeasures());
        for (Object[] row : rows(cube, sql.getSelectFields(), sql.getMeasures(), sql.getFilters())) {
            reader.addRow(row);
        }
        return reader;
    }

    /** The members of the dimension that the cube does not hold (the server keeps a cube's members in step with the model's). */
    public static Set<String> batCheckMemberIsExistOlap(String dimNum, String[] memNums, String cubeNum, long modelId) {
        DimensionBean dim = EpbsModelCacheHelper.get(modelId).getDimension(dimNum);
        Set<String> missing = new HashSet<>();
        for (String m : memNums) {
            if (dim == null || EpbsMemberCacheHelper.get(modelId, dim.getId()).getMember(m, null) == null) {
                missing.add(m);
            }
        }
        return missing;
    }

    private static List<Object[]> rows(String cubeNum, List<String> dims, List<String> measures, Map<String, List<String>> filters) {
        OlapCubeStore.Cube cube = OlapCubeStore.find(cubeNum);
        return cube == null ? Collections.<Object[]>emptyList() : cube.query(dims, measures, filters);
    }
}
