/*
 * Keeps a grid of dimension members. The ordered dimensions act as columns, and each row is an
 * array with one RowColDimMember slot per dimension. A parallel list holds one sort info list per
 * row. Adding or removing a dimension resizes every row array, so each row's length matches the
 * dimension count. Row edits change memberRows and sortInfoList together, so index i names the
 * same row in both. The getters return the live lists.
 */
package kd.epm.emr.business.template.dimension;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class BatchMembEntity implements Serializable {
    private static final long serialVersionUID = -19314924966259283L;
    private List<IDimension> dimensions = new ArrayList<>();

    public List<RowColDimMember[]> getMemberRows() {
        return memberRows;
    }

    private List<RowColDimMember[]> memberRows = new ArrayList<>();
    public List<List<SortDiminfo>> getSortInfoList() {
        return sortInfoList;
    }

    private List<List<SortDiminfo>> sortInfoList = new ArrayList<>();

    public void addDimension(long id, String number, String name, int dseq, String membModel) {
        // DefaultDimension takes name before number, so the order is swapped from this method's
        // parameters.
        IDimension dimension = new DefaultDimension(id, name, number, dseq, membModel);
        dimensions.add(dimension);
        //同步既有数据
        int dimSize = dimensions.size();
        // Arrays.copyOf pads each existing row with a null slot for the new dimension. For
        // example, going from 2 dimensions to 3 turns [a,b] into [a,b,null].
        memberRows.replaceAll(row -> Arrays.copyOf(row, dimSize));
    }


    /**
     * Same row padding as the other overload, for a dimension built by the caller.
     */
    public void addDimension(IDimension dimension) {
        dimensions.add(dimension);
        //同步既有数据
        int dimSize = dimensions.size();
        for (int i = 0; i < memberRows.size(); i++) {
            memberRows.set(i, Arrays.copyOf(memberRows.get(i), dimSize));
        }

    }

    public void addRow() {
        int dimSize = dimensions.size();
        // With no dimensions, no row is added, so memberRows and sortInfoList keep the same
        // length.
        if(dimSize == 0){
            return;// 暂时不允许无维度的动态成员配置
        }
        RowColDimMember[] newRow = new RowColDimMember[dimSize];
        memberRows.add(newRow);
        // An empty sort list is added alongside the new row, so both lists stay the same length.
        sortInfoList.add(new ArrayList<>(16));
    }

    public void delRows(int[] rowIndexs) {
        // 先不删除，防止列索引变化，后面的循环对应不上
        for (int index : rowIndexs) {
            memberRows.set(index, null);
            sortInfoList.set(index, null);
        }
        // Drops every null row, including any row that was already null before the call. A
        // repeated index only nulls the same slot twice.
        memberRows.removeIf(row -> row==null);
        sortInfoList.removeIf(row -> row==null);
    }

    public IDimension delDimension(String dimNum) {
        // Matching ignores case. An unknown number leaves all lists unchanged and returns null.
        int index = this.getDimIndex(dimNum);
        IDimension dim = index > -1 ? this.dimensions.get(index) : null;
        if (index > -1) {
            dimensions.remove(index);
            int dimSize = dimensions.size();
            if (dimSize == 0) {
                memberRows.clear();
                sortInfoList.clear();
                return  dim;
            }
            for (int i = 0; i < memberRows.size(); i++) {
                RowColDimMember[] vals = new RowColDimMember[dimSize];
                RowColDimMember[] oldVals = memberRows.get(i);
                // j fills the new array while z walks the old one, skipping the removed column.
                // For example, removing index 1 from [a,b,c] gives [a,c].
                for (int j = 0, z = 0; z < oldVals.length; z++) {
                    if (z != index) {
                        vals[j++] = oldVals[z];
                    }
                }
                memberRows.set(i, vals);
            }
        }
        return dim;
    }

    private int getDimIndex(String dimNum) {
        // Both sides are lowercased with the default locale, so Entity and entity match. A null
        // dimNum throws here.
        dimNum = dimNum.toLowerCase(Locale.getDefault());
        int index = -1;

        for (int i = 0; i < dimensions.size(); i++) {
            if (dimensions.get(i).getNumber().toLowerCase(Locale.getDefault()).equals(dimNum)) {
                index = i;
                break;
            }
        }
        return index;
    }


    /**
     * 向上或向下移动若干个行
     */
    public void moveRow(int[] rowIndexs, boolean isUp) {
        // Swaps each listed row with its neighbour above when isUp, or below otherwise, in the
        // order given. index + sign must be a valid row, so the first row cannot move up and the
        // last cannot move down.
        int sign = isUp ? -1 : 1;
        for (int index : rowIndexs) {
            // set returns the neighbour's previous row, which is then written into the moved row's
            // old slot to finish the swap.
            RowColDimMember[] row = memberRows.set(index + sign, memberRows.get(index));
            memberRows.set(index, row);
            List<SortDiminfo> sort = sortInfoList.set(index + sign, sortInfoList.get(index));
            sortInfoList.set(index, sort);
        }
    }

    public void changeDimSeq(int oldSeq, int newSeq) {
        // Positions out of range or equal to each other leave everything unchanged.
        if(oldSeq < 0 || oldSeq >= dimensions.size() || oldSeq == newSeq || newSeq < 0 || newSeq >= dimensions.size()){
            return;
        }
        int sign = newSeq > oldSeq ? 1 : -1;

        // 修改维度顺序
        IDimension movedDim = dimensions.set(newSeq, dimensions.get(oldSeq));
        for (int index = oldSeq + sign; index != newSeq; index = index + sign) {
            dimensions.set(index - sign, dimensions.get(index));
        }
        dimensions.set(newSeq - sign, movedDim);


        // 修改数据行顺序
        memberRows.forEach(row->{
            RowColDimMember movedMemb = row[newSeq];
            row[newSeq] = row[oldSeq];
            for (int index = oldSeq + sign; index != newSeq; index = index + sign) {
                row[index - sign] = row[index];
            }
            row[newSeq - sign] = movedMemb;
        });
    }

    public List<IDimension> getDimensions() {
        // The live list is returned, so adding to it directly skips the row padding that
        // addDimension does.
        return this.dimensions;
    }

}
