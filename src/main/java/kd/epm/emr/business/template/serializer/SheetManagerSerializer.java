/*
 * Writes a sheet manager as one JSON object through a Jackson generator: the spread sheet under
 * "sheet", the data area settings under "areaRanges", then a byte-serialized filter view under
 * "fv" when one is present. The three-argument serialize stores the generator and provider in
 * fields and passes them to a nested SheetSerializer before writing anything. Every write helper,
 * and the one-argument serialize, works through those fields, so they must be set first, either by
 * that call or by the setters. Each area setting is expanded into short keyed fields for viewpoint
 * entries, dimensions, headers, float infos, sequence infos, relation info and deleted float
 * values. Helpers only write fields or arrays, so each must run while an object is open on the
 * generator.
 */
package kd.epm.emr.business.template.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.epm.emr.business.template.ISheetManager;
import kd.epm.emr.business.template.SequenceInfo;
import kd.epm.emr.business.template.arearangedim.IRowColDimensionEntry;
import kd.epm.emr.business.template.areasetting.IDataAreaSetting;
import kd.epm.emr.business.template.areasetting.IFloatInfo;
import kd.epm.emr.business.template.dimension.SortDiminfo;
import kd.epm.emr.business.template.headerarea.IHeaderInfo;
import kd.epm.emr.business.template.headerarea.IHeaderObject;
import kd.epm.emr.business.template.pagedim.IPageDimensionEntry;
import kd.epm.emr.business.template.partition.IRowColPartition;
import kd.epm.emr.business.template.relation.RelationAreaInfo;
import kd.epm.emr.business.template.viewpointdim.IViewPointDimensionEntry;
import kd.epm.emr.common.spread.domain.view.FilterView;
import kd.epm.emr.common.spread.sheet.ISheet;
import kd.epm.emr.common.template.enums.SeqTypeEnum;
import kd.epm.epbs.common.model.DefaultDimMember;
import kd.epm.epbs.common.model.IDimensionMember;
import kd.epm.epbs.common.util.ObjectSerialUtil;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

public class SheetManagerSerializer extends JsonSerializer implements ISerializerConstant {

    /**
     * Used by every write helper; set through the setter or replaced at the start of each
     * three-argument serialize call.
     */
    private JsonGenerator jsonGenerator;
    SerializerProvider serializerProvider;

    /**
     * Writes the sheet's own fields; created once per instance and given this instance's generator
     * and provider at the start of each serialize call.
     */
    private SheetSerializer sheetSerializer;

    public SheetManagerSerializer() {
        sheetSerializer = new SheetSerializer();
    }

    public void setJsonGenerator( JsonGenerator jsonGenerator ) {
        this.jsonGenerator = jsonGenerator;
    }

    public void setSerializerProvider( SerializerProvider serializerProvider ) {
        this.serializerProvider = serializerProvider;
    }

    /**
     * Uses the stored generator and provider; if either was never set, the three-argument overload
     * returns without writing anything.
     */
    public void serialize(Object obj ) throws IOException {
        this.serialize( obj , jsonGenerator,serializerProvider);
    }

    @Override
    public void serialize(Object obj, JsonGenerator jsonGenerator, SerializerProvider serializerProvider)
            throws IOException {
        // A missing generator or provider, or an object that is not an ISheetManager, produces no
        // output at all, not even an empty object.
        if(jsonGenerator==null||serializerProvider==null
                ||!(obj instanceof ISheetManager)){
            return;
        }
        this.jsonGenerator = jsonGenerator;
        this.serializerProvider = serializerProvider;
        // The nested serializer writes into the same generator, so its fields land inside the
        // "sheet" object that writeSheet opens.
        sheetSerializer.setJsonGenerator( jsonGenerator );
        sheetSerializer.setSerializerProvider(serializerProvider  );

        ISheetManager sheetManager = (ISheetManager) obj;
        jsonGenerator.writeStartObject();
        //sheetManager
        writeSheet(sheetManager.getSheet());

        // Keys come out in a fixed order: "sheet", then "areaRanges", then "fv".
        writeAreaRanges(sheetManager.getAreaRanges());

        writeFilterView(sheetManager.getFilterView());

        jsonGenerator.writeEndObject();
    }

    /**
     * 写入数据区域
     * @param areaRanges
     * @throws IOException
     */
    protected void writeAreaRanges(List<IDataAreaSetting> areaRanges) throws IOException {
        // A null or empty list writes no "areaRanges" key at all, rather than an empty array.
        if(areaRanges != null && areaRanges.size()>0){
            jsonGenerator.writeArrayFieldStart("areaRanges");

            for(IDataAreaSetting areaRange:areaRanges){
                jsonGenerator.writeStartObject();
                //areaRange
                jsonGenerator.writeStringField("ar",areaRange.getAreaRange());
                if (areaRange.getOriginalAreaRange() != null) {
                    //areaRange原始的字段
                    jsonGenerator.writeStringField("oriar",areaRange.getOriginalAreaRange());
                }
                //areaviewpointmembentry
                writeAreaViewEntry(areaRange.getAreaViewpointmembentry());
                //rowdim list
                jsonGenerator.writeArrayFieldStart("rdims");
                // The row and column dimension arrays are written even when empty; the lists are
                // iterated without a null check, so getRowdims and getColdims must return non-null
                // lists.
                for(String rowdim:areaRange.getRowdims()){
                    jsonGenerator.writeString(rowdim);
                }
                jsonGenerator.writeEndArray();
                //coldims
                jsonGenerator.writeArrayFieldStart("cdims");
                for(String coldim:areaRange.getColdims()){
                    jsonGenerator.writeString(coldim);
                }
                jsonGenerator.writeEndArray();
                //rowheaders
                writeHeaders("rhds",areaRange.getRowHeaders());
                //colheaders
                writeHeaders("chds",areaRange.getColHeaders());
                //float_on_where
                if (areaRange.getFloatOnWhere() != null) {
                    // Writes the numeric value of the float-on-where setting, not its name, and
                    // omits the key when it is unset.
                    jsonGenerator.writeNumberField("fow",areaRange.getFloatOnWhere().getVal());
                }
                //float_infos
                writeFloatInfos(areaRange.getFloatInfos());
                //seqinfo
                writeSequenceInfos(areaRange.getSequenceInfos());
                
                writeRelationAreaInfo(areaRange.getRelationAreaInfo());

                writeAutoFloatValue(areaRange.getDelFloatValues());
                
                jsonGenerator.writeEndObject();
            }

            jsonGenerator.writeEndArray();
        }

    }

    /**
     * JSON object keys must be strings, so this map keyed by lists is written whole as one string
     * from ObjectSerialUtil.toByteSerialized under "afv"; a null or empty map writes nothing.
     */
    private void writeAutoFloatValue(Map<List<String>, Object> delFloatValue) throws IOException {
        if(MapUtils.isEmpty(delFloatValue)) {
            return;
        }
        jsonGenerator.writeStringField("afv", ObjectSerialUtil.toByteSerialized(delFloatValue));
    }


    /**
     * Written under "rai": model as "bmn", columns as "cols", optional member scopes as "mbs", and
     * data ids as "afids". getCols and getAutoFloatDataIds are iterated without null checks, so
     * both must be non-null.
     */
    private void writeRelationAreaInfo(RelationAreaInfo ri) throws IOException {
        if(ri == null) {
            return;
        }
        jsonGenerator.writeObjectFieldStart("rai");
        jsonGenerator.writeStringField("bmn", ri.getRelationModel());
        //cols
        jsonGenerator.writeArrayFieldStart("cols");
        for (String col : ri.getCols()) {
            jsonGenerator.writeString(col);
        }
        jsonGenerator.writeEndArray();

        if (ri.getMemberScopes() != null) {
            jsonGenerator.writeObjectFieldStart("mbs");
            Map<String, IPageDimensionEntry> memberScopes = ri.getMemberScopes();
            // Each scope becomes a nested object named by its map key and filled by
            // writeOnePageEntry, so the key order follows the map's iteration order.
            for (Map.Entry<String, IPageDimensionEntry> entry : memberScopes.entrySet()) {
                jsonGenerator.writeObjectFieldStart(entry.getKey());
                this.writeOnePageEntry(entry.getValue());
                jsonGenerator.writeEndObject();
            }
            jsonGenerator.writeEndObject();
        }
        jsonGenerator.writeArrayFieldStart("afids");
        for (Long dataId : ri.getAutoFloatDataIds()) {
            jsonGenerator.writeNumber(dataId);
        }
        jsonGenerator.writeEndArray();
        jsonGenerator.writeEndObject();

    }

    /**
     * 写入序时薄信息
     * @param infos
     * @throws IOException
     */
    private void writeSequenceInfos( List<SequenceInfo> infos ) throws IOException{
        // A null or empty list writes no "seqi" key.
        if(CollectionUtils.isNotEmpty(infos)){
            jsonGenerator.writeArrayFieldStart("seqi");

            for(SequenceInfo info:infos){
                this.writeSequenceInfo(info,true);
            }

            jsonGenerator.writeEndArray();
        }
    }


    /**
     * startObject is true for entries in the "seqi" array, which need their own object. It is false for
     * the nested "sfa" source, whose object the caller has already opened. The recursion follows
     * the getFromArea chain, which must end.
     */
    private void writeSequenceInfo(SequenceInfo info, boolean startObject) throws IOException {
        if(startObject){
            jsonGenerator.writeStartObject();
        }
        // The type's number is written unconditionally as "st", so getTypeEnum must not return
        // null.
        SeqTypeEnum seqTypeEnum = info.getTypeEnum();
        jsonGenerator.writeStringField( "sda", info.getDataArea() );
        jsonGenerator.writeStringField( "sa", info.getSeqArea() );
        if(StringUtils.isNotEmpty(info.getOriSeqArea())) {
            jsonGenerator.writeStringField( "osa", info.getOriSeqArea());
        }
        // Direction "sd", data area "sda" and sequence area "sa" are written for every type; "osa"
        // only when the original sequence area is non-empty.
        jsonGenerator.writeNumberField( "sd", info.getDirect() );
        jsonGenerator.writeStringField( "st", seqTypeEnum.getNumber() );
        // FIX writes only an optional fixed value "sf"; every other type may write prefix "sp" and
        // suffix "ss", and RECOUNT also writes start "siv" and end "sev". Example: a RECOUNT entry
        // with prefix "A" and an empty suffix gives st, siv, sev and sp, but no ss.
        if(SeqTypeEnum.FIX == seqTypeEnum){
            if(StringUtils.isNotEmpty(info.getFixValue())){
                jsonGenerator.writeStringField( "sf", info.getFixValue() );
            }
        }
        else{
            if(SeqTypeEnum.RECOUNT == seqTypeEnum){
                jsonGenerator.writeNumberField( "siv", info.getInitvalue() );
                jsonGenerator.writeNumberField( "sev", info.getEndValue() );
            }
            if(StringUtils.isNotEmpty(info.getPrefix())){
                jsonGenerator.writeStringField( "sp", info.getPrefix() );
            }
            if(StringUtils.isNotEmpty(info.getSuffix())){
                jsonGenerator.writeStringField( "ss", info.getSuffix() );
            }
        }
        // The source is written with the same keys as its parent, including its own "sfa" when it
        // also has a source.
        if(info.getFromArea()!=null){
            jsonGenerator.writeObjectFieldStart("sfa");
            this.writeSequenceInfo(info.getFromArea(),false);

            jsonGenerator.writeEndObject();
        }
        if(startObject){
            jsonGenerator.writeEndObject();
        }
    }


    /**
     * 写入表头信息
     * @param headerInfos
     * @throws IOException
     */
    protected void writeHeaders(String field,List<IHeaderInfo> headerInfos) throws IOException {
        // A null list writes no key, but an empty list writes an empty array under the given
        // field, unlike writeAreaRanges and writeFloatInfos, which omit empty lists.
        if(headerInfos!=null) {
            //rowheader list
            jsonGenerator.writeArrayFieldStart(field);
            for (IHeaderInfo headerInfo : headerInfos) {
                jsonGenerator.writeStartObject();
                //typ
                jsonGenerator.writeStringField("tp", headerInfo.getType());
                //num
                jsonGenerator.writeStringField("n", headerInfo.getNumber());
                //referenced dimension
                if (StringUtils.isNotEmpty(headerInfo.getRefDimension())) {
                    jsonGenerator.writeStringField("rd", headerInfo.getRefDimension());
                }
                //headerobjects
                this.writeHeaderObjects(headerInfo.getHeaderObjects());

                jsonGenerator.writeEndObject();
            }
            jsonGenerator.writeEndArray();
        }
    }

    /**
     * row/colheader 信息
     * @param headerObjects
     */
    protected void writeHeaderObjects(List<IHeaderObject> headerObjects) throws IOException{
        if(headerObjects!=null){
            //headerobjects
            jsonGenerator.writeArrayFieldStart("hos");
            for(IHeaderObject headerObject:headerObjects){
                jsonGenerator.writeStartObject();
                // A null element still produces an empty object, so the "hos" array keeps one
                // entry per list element and positions stay aligned.
                if(headerObject!=null) {
                    if (headerObject.isFloat()) {
                        //fl
                        jsonGenerator.writeBooleanField("fl", headerObject.isFloat());
                    }
                    if (headerObject.getNumber() != null) {
                        //n
                        jsonGenerator.writeStringField("n", headerObject.getNumber());
                    }
                    if (headerObject.getParentNum() != null) {
                        //父级指标
                        jsonGenerator.writeStringField("pmnum", headerObject.getParentNum());
                    }
                    if (headerObject.getType() != null) {
                        //tp
                        jsonGenerator.writeStringField("tp", headerObject.getType());
                    }
                    if (headerObject.getViewNumber() != null) {
                        //vn
                        jsonGenerator.writeStringField("vn", headerObject.getViewNumber());
                    }
                    if(headerObject.getObjects()!=null&&!headerObject.getObjects().isEmpty()){
                        // User objects become a JSON text string from SerializationUtils, embedded
                        // as a string value rather than as a nested object.
                        jsonGenerator.writeStringField("uos", SerializationUtils.toJsonString(headerObject.getObjects()));
                    }
                }
                jsonGenerator.writeEndObject();
            }
            jsonGenerator.writeEndArray();
        }
    }

    /**
     * 写spread 表格
     * @param sheet
     * @throws IOException
     */
    protected void writeSheet(ISheet sheet) throws IOException {
        // The "sheet" object is opened and closed here; SheetSerializer writes only fields between
        // the two calls.
        jsonGenerator.writeObjectFieldStart("sheet");
        sheetSerializer.serialize(sheet);
        jsonGenerator.writeEndObject();
    }


    /**
     * 写入浮动区域
     * @param floatInfos
     * @throws IOException
     */
    protected void writeFloatInfos(List<IFloatInfo> floatInfos) throws IOException {
        // A null or empty list writes no "fis" key.
        if(floatInfos==null||floatInfos.size()==0) {
            return;
        }
        jsonGenerator.writeArrayFieldStart("fis");
        for(IFloatInfo floatInfo:floatInfos){
            jsonGenerator.writeStartObject();

            // The four offsets, range type and float offset are written for every float info.
            jsonGenerator.writeNumberField("r_o",floatInfo.getRow_offset());

            jsonGenerator.writeNumberField("re_o",floatInfo.getRowEnd_offset());

            jsonGenerator.writeNumberField("c_o",floatInfo.getCol_offset());

            jsonGenerator.writeNumberField("ce_o",floatInfo.getColEnd_offset());

            jsonGenerator.writeNumberField("rt",floatInfo.getRangeType());

            jsonGenerator.writeNumberField("f_o",floatInfo.getFloat_offset());
            
            // "memdp" and "exptp" are written even when null.
            jsonGenerator.writeStringField("memdp",floatInfo.getMemberDisplay());

            jsonGenerator.writeStringField("exptp",floatInfo.getExpandType());

            // "srtdi" is written only for a non-empty sort list.
            if(floatInfo.getSortDimInfos() != null && !floatInfo.getSortDimInfos().isEmpty()) {
                writeSortDimInfo(floatInfo);
            }
            if (StringUtils.isNotEmpty(floatInfo.getOriginalRange())) {
                jsonGenerator.writeStringField("ofr",floatInfo.getOriginalRange());
            }
            // "pt" is always written; getPartition must be non-null because writeOneRCPartion
            // dereferences it directly, and a partition with no entries gives an empty "pt"
            // object.
            jsonGenerator.writeObjectFieldStart("pt");
            this.writeOneRCPartion(floatInfo.getPartition());

            jsonGenerator.writeEndObject();

            jsonGenerator.writeEndObject();
        }

        jsonGenerator.writeEndArray();
    }

    /**
     * Each sort entry becomes an object holding only its non-null fields, with the sort type
     * written as its numeric value.
     */
    private void writeSortDimInfo(IFloatInfo floatInfo) throws IOException {
        jsonGenerator.writeArrayFieldStart("srtdi");
        for(SortDiminfo dto: floatInfo.getSortDimInfos()) {
            jsonGenerator.writeStartObject();
            if(dto.getSortType() != null) {
                jsonGenerator.writeNumberField("srtt",dto.getSortType().getVal());
            }
            if(dto.getOrderBy() != null) {
                jsonGenerator.writeStringField("oby",dto.getOrderBy());
            }
            if(dto.getSortOrder() != null) {
                jsonGenerator.writeStringField("sod",dto.getSortOrder());
            }
            if(dto.getTop() != null) {
                jsonGenerator.writeNumberField("top",dto.getTop());
            }
            jsonGenerator.writeEndObject();
        }
        jsonGenerator.writeEndArray();
    }


    /**
     * 写入行列划分
     * @param rowColPartition
     * @throws IOException
     */
    protected void writeOneRCPartion(IRowColPartition rowColPartition) throws IOException{
        // A null or empty entry list writes no "rcde" key, leaving the enclosing object empty.
        if(rowColPartition.getRowColDimensionEntries()!=null&&rowColPartition.getRowColDimensionEntries().size()>0){
            jsonGenerator.writeArrayFieldStart("rcde");
            for(IRowColDimensionEntry rcEntity:rowColPartition.getRowColDimensionEntries()){
                jsonGenerator.writeStartObject();

                // "fl" is always written here, unlike header objects, where it appears only when
                // true.
                jsonGenerator.writeBooleanField("fl",rcEntity.isFloat());
                // "isQAdd" is written only as true, and the default parent "apnum" only for
                // quick-add entries.
                if (rcEntity.isQuickAddNew()) {
                    jsonGenerator.writeBooleanField("isQAdd",true);
                    if (rcEntity.getDefaultParentNum() != null) {
                        jsonGenerator.writeStringField("apnum",rcEntity.getDefaultParentNum());
                    }
                }
                // The entry is passed as a page dimension entry, so its dimension, view and member
                // fields go into the same object as "fl" and "isQAdd".
                this.writeOnePageEntry(rcEntity);

                jsonGenerator.writeEndObject();
            }

            jsonGenerator.writeEndArray();
        }

    }


    /**
     * 写区域视图
     * @param areaviewpointmembentrys
     * @throws IOException
     */
    protected void writeAreaViewEntry(List<IViewPointDimensionEntry> areaviewpointmembentrys)throws IOException{
        // Viewpoint entries of an area go under the "avpme" key.
        writeOneDimEntry(areaviewpointmembentrys,"avpme");
    }

    /**
     * 写维度成员条目
     * @param entrys
     * @throws IOException
     */
    protected void writeOneDimEntry(List<IViewPointDimensionEntry> entrys,String prefix) throws IOException {
        // A null or empty list writes nothing; null entries are skipped outright, unlike null
        // header objects, so the array can be shorter than the list.
        if(entrys==null||entrys.size()==0){
            return;
        }

        jsonGenerator.writeArrayFieldStart(prefix);
        for(IViewPointDimensionEntry entry:entrys){
            if(entry!=null){
                jsonGenerator.writeStartObject();
                if(entry.getDimension()!=null){
                    //dimension number
                    //维度
                    jsonGenerator.writeStringField("dimnum",entry.getDimension().getNumber());
                }
                // A single member contributes number, type and view number, each written even when
                // null.
                if(entry.getMember()!=null){
                    //单一成员
                    //membernumber
                    jsonGenerator.writeStringField("dmnum",entry.getMember().getNumber());

                    jsonGenerator.writeStringField("dmt",entry.getMember().getType());

                    jsonGenerator.writeStringField("vn",entry.getMember().getViewNumber());
                }
                jsonGenerator.writeEndObject();
            }
        }
        jsonGenerator.writeEndArray();
    }


    /**
     * 写一个维度条目
     * @param pagemembentry
     * @throws IOException
     */
    protected void writeOnePageEntry(IPageDimensionEntry pagemembentry)throws IOException{
        //dimension number
        //维度
        jsonGenerator.writeStringField("dimnum",pagemembentry.getDimension().getNumber());

        // "dimnum" above is written without a null check, so getDimension must be non-null; "vn"
        // appears only when a view number is set.
        if(pagemembentry.getViewNumber()!=null){
            jsonGenerator.writeStringField("vn",pagemembentry.getViewNumber());
        }

        // "mem" is opened only for a non-empty member list.
        if(pagemembentry.getMembers()!=null&&pagemembentry.getMembers().size()>0){
            //members 根据这个维度,找出已经选则的成员
            //membernumber
            jsonGenerator.writeArrayFieldStart("mem");

            for(IDimensionMember member:pagemembentry.getMembers()){
                if(member!=null){
                    // Null members and members without a number are skipped, so "mem" can still be
                    // empty: members [null, one with a null number] give "mem": [].
                    if (member.getNumber() == null) {
                        continue;
                    }
                    jsonGenerator.writeStartObject();
                    jsonGenerator.writeStringField("dmnum",member.getNumber());

                    if(StringUtils.isNotEmpty(member.getParentNum())){
                        jsonGenerator.writeStringField("pmnum",member.getParentNum());
                    }

                    // Type, long number and view number are written only for DefaultDimMember
                    // instances; other implementations contribute number, parent and scope only.
                    if(member instanceof DefaultDimMember){
                        if(member.getType()!=null){
                            jsonGenerator.writeStringField("dmt",member.getType());
                        }
                        if(member.getLongNumber()!=null){
                            jsonGenerator.writeStringField("dmlnum",member.getLongNumber());
                        }
                        if(member.getViewNumber()!=null){
                            jsonGenerator.writeStringField("vn",member.getViewNumber());
                        }
                    }

                    // The scope is written for every member that is kept.
                    jsonGenerator.writeNumberField("scp",member.getScope());

                    jsonGenerator.writeEndObject();
                }
            }
            jsonGenerator.writeEndArray();
        }
    }
    
    /**
     * 序列化过滤信息
     * @param filterView
     * @throws IOException
     */
    protected void writeFilterView(FilterView filterView) throws IOException {
        // The filter view is stored as one byte-serialized string under "fv"; the key is omitted
        // when the view is null.
        if (filterView != null) {
            jsonGenerator.writeStringField("fv", ObjectSerialUtil.toByteSerialized(filterView));
        }
    }

}
