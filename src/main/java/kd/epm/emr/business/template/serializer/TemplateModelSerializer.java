/*
 * Writes a TemplateModel as one JSON object with short keys that TemplateModelDeserializer reads
 * back: viewpoint entries as a "vpe" array, page entries as a "pme" array, then the bizmodel id as
 * "bmi". serialize stores the generator and provider in fields and hands them to the
 * SheetSerializer before the write helpers run. This matters because each helper writes through
 * the jsonGenerator field rather than a parameter. Empty lists and null optional values are left
 * out, so the reader treats every optional key as possibly absent.
 */
package kd.epm.emr.business.template.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.List;

import kd.epm.emr.business.template.ITemplateModel;
import kd.epm.emr.business.template.TemplateModel;
import kd.epm.emr.business.template.pagedim.IPageDimensionEntry;
import kd.epm.emr.business.template.viewpointdim.IViewPointDimensionEntry;
import kd.epm.epbs.common.model.DefaultDimMember;
import kd.epm.epbs.common.model.IDimensionMember;
import kd.epm.epbs.common.util.IDUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 模板模型的序列化
 *
 */
public class TemplateModelSerializer extends JsonSerializer implements ISerializerConstant   {


    /**
     * Set at the start of each serialize call and read by every write helper.
     */
    private JsonGenerator jsonGenerator;
    SerializerProvider serializerProvider;

    /**
     * Created once per serializer and given the same generator and provider on each serialize
     * call.
     */
    private SheetSerializer sheetSerializer;

    public TemplateModelSerializer(){
        sheetSerializer = new SheetSerializer();
    }


    public void setJsonGenerator(JsonGenerator jsonGenerator) {
        this.jsonGenerator = jsonGenerator;
    }

    public void setSerializerProvider(SerializerProvider serializerProvider) {
        this.serializerProvider = serializerProvider;
    }


    /**
     * Uses the generator and provider set through the setters; if either is still null, the call
     * writes nothing.
     */
    public void serialize(Object obj) throws IOException {
        serialize(obj, jsonGenerator, serializerProvider);
    }

    /**
     * 序列化模板
     * @param obj
     * @param jsonGenerator
     * @param serializerProvider
     * @throws IOException
     */
    public void serialize(Object obj, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        // Returns before writing anything, not even braces, when the generator or provider is null
        // or obj is not a TemplateModel.
        if (jsonGenerator == null || serializerProvider == null || !( obj instanceof TemplateModel)) {
            return;
        }
        this.jsonGenerator = jsonGenerator;
        this.serializerProvider = serializerProvider;
        this.sheetSerializer.setJsonGenerator(jsonGenerator);
        this.sheetSerializer.setSerializerProvider(serializerProvider);

        // The model is written as one JSON object.
        ITemplateModel templateModel = (TemplateModel)obj;
        // Keys are written in this order, but the reader looks each one up by name.
        jsonGenerator.writeStartObject();
        //保存视角维度和成员
        writeViewEntry(templateModel.getViewpointmembentry());
        //保存页面戳维度和成员
        writePageEntry(templateModel.getPagemembentry());
        //保存其他信息
        writeInfo(templateModel);
        jsonGenerator.writeEndObject();
    }

    protected void writeInfo(ITemplateModel templateModel) throws IOException {
        // bmi is left out when IDUtils.isNotNull rejects the id, and the reader then sets a null
        // id.
        if (IDUtils.isNotNull(templateModel.getBizModelId())) {
            jsonGenerator.writeNumberField("bmi", templateModel.getBizModelId());
        }
    }

    protected void writePageEntry(List<IPageDimensionEntry> pagemembentrys) throws IOException {

        // A null or empty list writes no "pme" key at all, which the reader treats as no page
        // entries.
        if(pagemembentrys==null || pagemembentrys.size()==0){
            return;
        }
        jsonGenerator.writeArrayFieldStart("pme");

        for(IPageDimensionEntry pagemembentry:pagemembentrys){
            jsonGenerator.writeStartObject();
            writeOnePageEntry(pagemembentry);
            jsonGenerator.writeEndObject();
        }

        jsonGenerator.writeEndArray();

    }

    protected void writeViewEntry(List<IViewPointDimensionEntry> viewpointmembentry) throws IOException {

        writeOneDimEntry(viewpointmembentry,"vpe");
    }


    protected void writeOneDimEntry(List<IViewPointDimensionEntry> entrys, String prefix) throws IOException {

        // As with page entries, a null or empty list writes no key; null entries inside the list
        // are skipped, so the array may hold fewer objects than the list.
        if(entrys==null || entrys.size()==0){
            return;
        }
        jsonGenerator.writeArrayFieldStart(prefix);
        for(IViewPointDimensionEntry entry:entrys){
            if(entry!=null){
                jsonGenerator.writeStartObject();

                if(entry.getDimension()!=null) {
                    jsonGenerator.writeStringField("dimnum", entry.getDimension().getNumber());
                    jsonGenerator.writeNumberField("dimid", entry.getDimension().getId());
                }

                if(entry.getMember()!=null){
                    jsonGenerator.writeStringField("dmnum", entry.getMember().getNumber());
                    if (entry.getMember().getType() != null) {
                        jsonGenerator.writeStringField("dmt", entry.getMember().getType());
                    }
                    jsonGenerator.writeNumberField("dmid", entry.getMember().getId());
                    // vn is written even when null, as JSON null, which the reader maps back to a
                    // null view number.
                    jsonGenerator.writeStringField("vn", entry.getMember().getViewNumber());
                    if (entry.getMember().getViewId() != null) {
                        jsonGenerator.writeNumberField("vi", entry.getMember().getViewId());
                    }
                }
                jsonGenerator.writeEndObject();
            }
        }
        jsonGenerator.writeEndArray();

    }

    protected void writeOnePageEntry(IPageDimensionEntry pagemembentry) throws IOException {
        //维护entrykey
        jsonGenerator.writeStringField("dimnum",pagemembentry.getDimension().getNumber());
        jsonGenerator.writeNumberField("dimid",pagemembentry.getDimension().getId());
        //所属视图
        if (pagemembentry.getViewNumber() != null){
            jsonGenerator.writeStringField("vn", pagemembentry.getViewNumber());
        }

        if (pagemembentry.getViewId() != null){
            jsonGenerator.writeNumberField("vi", pagemembentry.getViewId());
        }
        // Returning here leaves the entry object open; writePageEntry closes it after this method
        // returns.
        if(pagemembentry.getMembers()==null || pagemembentry.getMembers().size()<=0){
            return;
        }
        jsonGenerator.writeArrayFieldStart("mem");
        for(IDimensionMember member:pagemembentry.getMembers()){
            // Members without a number are skipped because the reader requires dmnum on each
            // member.
            if(member!=null && member.getNumber()!=null){
                jsonGenerator.writeStartObject();
                jsonGenerator.writeStringField("dmnum",member.getNumber());
                //存储父成员dmnum
                if (StringUtils.isNotEmpty(member.getParentNum())){
                    jsonGenerator.writeStringField("pmnum",member.getParentNum());
                }
                // Other member types write no dmt, dmlnum, vn or vi, so those come back as null
                // after reading.
                if (member instanceof DefaultDimMember){
                    // 兼容：只有自定义成员，保存dmt、vn、vi、dmlnum
                    if (member.getType() != null){
                        jsonGenerator.writeStringField("dmt",member.getType());
                    }
                    if (member.getLongNumber() != null){
                        jsonGenerator.writeStringField("dmlnum",member.getLongNumber());
                    }
                    if (member.getViewNumber() != null){
                        jsonGenerator.writeStringField("vn", member.getViewNumber());
                    }
                    if (member.getViewId() != null){
                        jsonGenerator.writeNumberField("vi", member.getViewId());
                    }
                }

                // scp and dmid are written for every member, matching the reader, which reads both
                // unchecked.
                jsonGenerator.writeNumberField("scp",member.getScope());
                jsonGenerator.writeNumberField("dmid",member.getId());

                jsonGenerator.writeEndObject();
            }
        }
        jsonGenerator.writeEndArray();
    }
}
