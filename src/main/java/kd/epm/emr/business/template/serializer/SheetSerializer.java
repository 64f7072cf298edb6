/*
 * Writes one spread sheet's fields into a JSON object that the caller has already opened: layout
 * numbers and flags, an optional "defaults" object of stringified values, and the cell grid as
 * "tb", an array of row arrays of cell objects. The generator and provider must be set before
 * serialize is called; SheetManagerSerializer sets both at the start of each of its own serialize
 * calls. IOExceptions raised inside forEach lambdas are rethrown wrapped in RuntimeException,
 * because the lambdas cannot throw checked exceptions.
 */
package kd.epm.emr.business.template.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import kd.epm.emr.common.spread.common.variant.Variant;
import kd.epm.emr.common.spread.sheet.Cell;
import kd.epm.emr.common.spread.sheet.ISheet;
import kd.epm.emr.common.spread.sheet.StyleCell;
import kd.epm.epbs.common.util.ObjectSerialUtil;

public class SheetSerializer implements ISerializerConstant {
    protected JsonGenerator jsonGenerator;
    protected SerializerProvider serializerProvider;

    public void setJsonGenerator(JsonGenerator jsonGenerator) {
        this.jsonGenerator = jsonGenerator;
    }

    public void setSerializerProvider(SerializerProvider serializerProvider) {
        this.serializerProvider = serializerProvider;
    }

    /**
     * Writes fields only, with no start or end object, so the caller must have an object open.
     */
    public void serialize(ISheet sheet) throws IOException, JsonProcessingException{
        writeSheets(sheet);
    }

    /**
     * 写sheet信息
     * @param sheet
     * @throws IOException
     */
    protected void writeSheets(ISheet sheet) throws IOException {
        jsonGenerator.writeStringField("sheetname",sheet.getSheetName());
        //valueaera row
        jsonGenerator.writeNumberField("vars",    sheet.getValueAreaRowStart());
        //valueaera col
        jsonGenerator.writeNumberField("vacs", sheet.getValueAreaColStart());
        //dim row
        jsonGenerator.writeNumberField("drs",  sheet.getDimRowStart());
        //dim col
        jsonGenerator.writeNumberField("dcs",  sheet.getDimColStart());
        //realmaxrow
        jsonGenerator.writeNumberField("rmrs", sheet.getRealMaxRows());
        //realmaxcol
        jsonGenerator.writeNumberField("rmcs",sheet.getRealMaxCols());
        //isdatachanged
        jsonGenerator.writeBooleanField("idc", sheet.isIsdatachanged());
        //isstylecell
        jsonGenerator.writeBooleanField("isc", sheet.isStyleCell());

        if(sheet.getSheetDefaults()!=null){
            jsonGenerator.writeObjectFieldStart("defaults");

            // Entries with a null key or value are skipped; other values are written as
            // String.valueOf text, so numbers and booleans come out as JSON strings.
            sheet.getSheetDefaults().forEach((k,v)->{
                if(k!=null&&v!=null){
                    try {
                        jsonGenerator.writeStringField(k,String.valueOf(v));
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
            jsonGenerator.writeEndObject();
        }

        // The table is iterated without a null check, so getTable must return a non-null list
        // whose rows are also non-null.
        writeTable(sheet.getTable());
    }

    /**
     * 写表数据
     * @param table
     * @throws IOException
     */
    protected void writeTable(List<List<Cell>> table) throws IOException{
        // Each row becomes a nested array and each cell an object, which keeps the grid shape: a
        // 2x3 table of empty cells gives "tb": [[{},{},{}],[{},{},{}]].
        jsonGenerator.writeArrayFieldStart("tb");
        table.forEach(row -> {
            try {
                jsonGenerator.writeStartArray();
                row.forEach(cell->{
                    try {
                        this.writeCell(cell);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                });
                jsonGenerator.writeEndArray();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

        });

        jsonGenerator.writeEndArray();
    }

    /**
     * 写单元格
     * @param cell
     * @throws IOException
     */
    protected void writeCell(Cell cell) throws IOException{
        // A null cell still writes {}, so later cells in the row keep their column positions.
        jsonGenerator.writeStartObject();
        if(cell!=null){
            //浮动单元格
            if(cell.isFloatCell()){
                //ifc 1是
                jsonGenerator.writeNumberField("ifc",1);
            }

            if(cell.getValue()!=null){
                writeCellData(cell);
            }
            //usersobject
            if(cell.getUserObject()!=null&&cell.getUserObject().size()>0){
                writeUserObject(cell);
            }
            if(cell.getFormula() != null) {
                //公式
                jsonGenerator.writeStringField("f",cell.getFormula());
            }
            //修改过的数据，客户端的值
            if(cell.isChangeVal()){
                // "c" is written as 1 only for changed cells and is otherwise absent.
                jsonGenerator.writeNumberField("c",1);
            }
            //如果是stylecell的话，需要把style保存下来
            if(cell instanceof StyleCell) {

                // A text indent of 0 is omitted, so a reader must treat a missing "ti" as 0.
                if(((StyleCell)cell).getTextIndent() != 0) {
                    jsonGenerator.writeNumberField("ti",((StyleCell)cell).getTextIndent());
                }
                if(((StyleCell)cell).getFormatter() != null) {
                    //有格式格式
                    jsonGenerator.writeStringField("fm",((StyleCell)cell).getFormatter());
                }

                if(((StyleCell)cell).getFont() != null) {
                    jsonGenerator.writeStringField("ft",((StyleCell)cell).getFont());
                }
            }
        }
        jsonGenerator.writeEndObject();
    }

    /**
     * 写自定义对象，如果是浮动区域的，就直接序列化
     * @param cell
     */
    protected void writeUserObject(Cell cell) throws IOException{
        // Float cells holding a "scope" entry get the whole user-object map as one byte-serialized
        // string under "ub"; all other cells get a "ub" object whose entries are written by the
        // provider's default serializer for each value, so a reader must accept either form.
        if(cell.getUserObject()==null||cell.getUserObject().size()==0){
            return;
        }
        //userobject
        if(cell.isFloatCell() && cell.getUserObject("scope")!= null){
            // 序列化字节
            jsonGenerator.writeStringField("ub", ObjectSerialUtil.toByteSerialized(cell.getUserObject()));
        }
        else{
            jsonGenerator.writeObjectFieldStart("ub");

            cell.getUserObject().forEach((K,V)->{
                try {
                    serializerProvider.defaultSerializeField(K,V, jsonGenerator);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });

            jsonGenerator.writeEndObject();
        }
    }

    /**
     * 写值信息
     * @param cell
     */
    protected void writeCellData(Cell cell) throws IOException {

        if(cell.getValue()!=null){
            // 值类型 10 按 BigDecimal 直接写出
            if(Variant.VT_DECIMAL!=cell.getVariant().getVt()){
                jsonGenerator.writeArrayFieldStart("v");
                jsonGenerator.writeNumber(cell.getVariant().getVt());
                jsonGenerator.writeString(cell.getVariant().toString());
                jsonGenerator.writeEndArray();
            }
            else{
                // The cast requires that a cell whose variant type is VT_DECIMAL holds a
                // BigDecimal value.
                jsonGenerator.writeNumberField("v",(BigDecimal) cell.getValue());
            }

        }
    }
}
