/*
 * Rebuilds an ISheet from a Jackson JSON tree of a sheet template. readSheet reads the sheet's
 * name, size, area starts, flags and defaults, then passes the node to readTable. readTable walks
 * the "tb" array of rows and cells and calls readCell with zero-based row and column positions.
 * readCell sets the cell's flags and, for StyleCell instances, its style fields, then reads the
 * value, user object and formula in that order. The DeserializationContext from the constructor is
 * used only to build calendar values.
 */
package kd.epm.emr.business.template.serializer;

import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kd.epm.emr.common.spread.common.variant.Variant;
import kd.epm.emr.common.spread.model.CellData;
import kd.epm.emr.common.spread.model.UserObject;
import kd.epm.emr.common.spread.sheet.Cell;
import kd.epm.emr.common.spread.sheet.ISheet;
import kd.epm.emr.common.spread.sheet.Sheet;
import kd.epm.emr.common.spread.sheet.StyleCell;
import kd.epm.epbs.common.util.ObjectSerialUtil;

/**
 * sheet 模板 Json 反序列化类
 */
public class SheetDeSerializer implements ISerializerConstant {

    /**
     * Used only by readCellValue to build VT_CALENDAR values.
     */
    protected DeserializationContext deserializationContext;

    public SheetDeSerializer(DeserializationContext deserializationContext){
        this.deserializationContext = deserializationContext;
    }

    public ISheet readSheet(JsonNode sheetNode){
        // The keys "sheetname", "rmrs", "rmcs", "vars" and "vacs" must be present, because get
        // returns null for a missing key and the asText or asInt call on it then throws.
        ISheet sheet = new Sheet(sheetNode.get("sheetname").asText(),sheetNode.get("rmrs").asInt(),sheetNode.get("rmcs").asInt());
        sheet.setValueAreaRowStart(sheetNode.get("vars").asInt());
        sheet.setValueAreaColStart(sheetNode.get("vacs").asInt());
        // "drs" and "dcs" are optional, so when they are absent the sheet keeps its own dim start
        // values.
        if(sheetNode.get("drs")!=null){
            sheet.setDimRowStart(sheetNode.get("drs").asInt());
        }
        if(sheetNode.get("dcs")!=null){
            sheet.setDimColStart(sheetNode.get("dcs").asInt());
        }
        // An absent flag reads as false.
        sheet.setIsdatachanged(sheetNode.get("idc")==null ? false :sheetNode.get("idc").asBoolean());
        sheet.setStyleCell(sheetNode.get("isc")==null ? false : sheetNode.get("isc").asBoolean());

        if( sheetNode.get("defaults") != null){
            // Only a textual colWidth is copied. A width of any other node type is skipped and
            // leaves the sheet defaults unset.
            Object colWidth = sheetNode.get("defaults").get("colWidth");
            if(colWidth instanceof TextNode){
                Map<String,Object> sheetDefaults = new HashMap<>(1);
                sheetDefaults.put("colWidth",((TextNode) colWidth).textValue());
                sheet.setSheetDefaults(sheetDefaults);
            }
        }

        // The table is read after the sheet is built with its row and column counts, because
        // readCell fetches each cell through sheet.getCell.
        readTable(sheet,sheetNode);
        return sheet;
    }

    protected void readTable(ISheet sheet,JsonNode sheetNode){
        // Every element of "tb" advances the row index, including empty ones, so an element's
        // array position is its row; the third element becomes row 2.
        Iterator<JsonNode> row_Nodes = sheetNode.get("tb").elements();
        int row = 0;
        while(row_Nodes!=null&&row_Nodes.hasNext()){
            JsonNode rowNode = row_Nodes.next();
            Iterator<JsonNode> cellNodes = rowNode.elements();
            int col = 0;
            // The column index also advances past empty cell nodes that readCell skips, so
            // placeholders keep later cells in place; [{}, {"v":5}] puts 5 in column 1.
            while(cellNodes!=null&&cellNodes.hasNext()){
                readCell(cellNodes.next(),sheet,row,col);
                col++;
            }
            row++;
        }
    }

    protected void readCell(JsonNode cellNode,ISheet sheet,int row,int col){
        // An empty object, or a node with no children, leaves the cell untouched.
        if(cellNode!=null && cellNode.elements().hasNext()){
            JsonNode floatcell = cellNode.get("ifc");
            JsonNode dataChanged = cellNode.get("c");
            Cell cell = sheet.getCell(row,col);
            // The flags depend only on whether the keys are present, so "ifc":false still marks a
            // float cell.
            if(floatcell != null){
                cell.setFloatCell(true);
            }
            if(dataChanged!= null){
                cell.setChangeVal(true);
            }
            if(cell instanceof StyleCell){
                if(cellNode.get("ti")!=null){
                    ((StyleCell)cell).setTextIndent(cellNode.get("ti").asInt());
                }
                if(cellNode.get("fm")!=null){
                    ((StyleCell)cell).setFormatter(cellNode.get("fm").asText());
                }
                if(cellNode.get("ft")!=null){
                    ((StyleCell)cell).setFont(cellNode.get("ft").asText());
                }
            }
            // The user object must be read after the float flag is set, because readUserObject
            // branches on isFloatCell.
            readCellValue(cell,cellNode);
            readUserObject(cell,cellNode);
            readCellFormula(cell,cellNode);
        }
    }

    protected void readCellFormula(Cell cell, JsonNode cellNode) {
        JsonNode formulaNode = cellNode.get("f");
        if(formulaNode!=null){
            cell.setFormula(formulaNode.asText());
        }
    }

    protected void readUserObject(Cell cell, JsonNode cellNode) {
        JsonNode userobjnode = cellNode.get("ub");
        if (userobjnode != null) {
            // For a float cell, a text "ub" is one serialized string that is turned back into a
            // UserObject. Otherwise each field of "ub" is set separately.
            if(cell.isFloatCell() && userobjnode instanceof TextNode){
                cell.setUserObject(((UserObject) ObjectSerialUtil.deSerializedBytes(userobjnode.asText())));
            }else {
                Iterator<Map.Entry<String,JsonNode>> objIt = userobjnode.fields();
                while(objIt.hasNext()){
                    Map.Entry<String,JsonNode> entry = objIt.next();
                    JsonNode value = entry.getValue();
                    // isInt holds only for int-sized nodes, so 5 becomes an Integer and 5000000000
                    // becomes a Long. Other number kinds fall through and are stored as text.
                    if(value.isInt()){
                        cell.setUserObject(entry.getKey(),Integer.valueOf(value.asInt()));
                    }else if(value.isLong()){
                        cell.setUserObject(entry.getKey(), Long.valueOf(value.asLong()));
                    }else if(value.isBoolean()){
                        cell.setUserObject(entry.getKey(),Boolean.valueOf(value.asBoolean()));
                    }else if(value.isBigDecimal()){
                        cell.setUserObject(entry.getKey(),value.decimalValue());
                    }else if(!"null".equalsIgnoreCase(value.asText())){
                        cell.setUserObject(entry.getKey(),value.asText());
                    }
                }
            }

        }
    }



    protected void readCellValue(Cell cell, JsonNode cellNode) {
        JsonNode valueNode = cellNode.get("v");
        if(valueNode!=null){
            CellData cellData = null;
            // The array form carries a type code followed by the value. Any other node is read as
            // a decimal below.
            if(valueNode.isArray()){
                ArrayNode val = (ArrayNode)valueNode;
                Iterator<JsonNode> vals = val.elements();
                // An empty array leaves cellData null, and the cell's data is then set to null.
                if(vals.hasNext()){
                    cellData = new CellData();
                    // array layout: [value type, value]
                    int vt = vals.next().intValue();
                    JsonNode valNode =  vals.next();
                    Variant v;
                    switch (vt){
                        case Variant.VT_INT:
                            v = new Variant(Integer.valueOf(valNode.asInt()),vt);
                            break;
                        case Variant.VT_STRING:
                            v = new Variant(valNode.textValue(),vt);
                            break;
                        case Variant.VT_BOOLEAN:
                            v = new Variant(Boolean.valueOf(valNode.asBoolean()),vt);
                            break;
                        case Variant.VT_LONG:
                            v = new Variant(Long.valueOf(valNode.asLong()),vt);
                            break;
                        case Variant.VT_DECIMAL:
                            // The decimal is parsed from text, which keeps its exact digits, so
                            // this type expects the value as a JSON string.
                            v = new Variant(new BigDecimal(valNode.textValue()),vt);
                            break;
                        case Variant.VT_DATE:
                            // Dates are epoch milliseconds, so 0 is the epoch instant.
                            v = new Variant(new Date(valNode.asLong()),vt);
                            break;
                        case Variant.VT_CALENDAR:
                            // constructCalendar builds the calendar according to the context's
                            // settings.
                            v = new Variant(deserializationContext.constructCalendar(new Date(valNode.asLong())),vt);
                            break;
                        default:
                            // An unknown code keeps the value's text together with that code.
                            v = new Variant(valNode.textValue(),vt);
                    }
                    cellData.setData(v);
                }
            } else {
                cellData = new CellData();
                // A bare number such as 12.50 becomes a VT_DECIMAL. A non-numeric node yields the
                // decimalValue default, BigDecimal.ZERO.
                cellData.setData(new Variant(valueNode.decimalValue(),Variant.VT_DECIMAL));
            }
            cell.setCellData(cellData);
        }
    }
}
