/*
 * Writes a MultiSheetTemplateModel as one JSON object holding a "sheetNames" array and a
 * "templateModels" object with one field per sheet, the shape the matching deserializer reads.
 * Each serialize call stores its generator in a field and hands it to a shared
 * TemplateModelSerializer, so one instance writes one document at a time.
 */
package kd.epm.emr.business.template.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import kd.epm.emr.business.template.ITemplateModel;
import kd.epm.emr.business.template.MultiSheetTemplateModel;

import org.apache.commons.collections4.CollectionUtils;

public class MultiSheetTemplateModelSerializer extends JsonSerializer implements ISerializerConstant {
    private JsonGenerator jsonGenerator;
    private TemplateModelSerializer templateModelSerializer = new TemplateModelSerializer();

    @Override
    public void serialize(Object o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        this.jsonGenerator = jsonGenerator;
        // The nested serializer must write to the same generator so each sheet's object follows
        // its sheet name.
        templateModelSerializer.setJsonGenerator(jsonGenerator);
        templateModelSerializer.setSerializerProvider(serializerProvider);
        jsonGenerator.writeStartObject();
        MultiSheetTemplateModel templateModel = null;
        // Any other object, including null, produces just {}.
        if (o instanceof MultiSheetTemplateModel) {
            templateModel = (MultiSheetTemplateModel) o;
            writeSheetNames(templateModel.getSheetNames());
            writeTemplateModels(templateModel.getTemplateModels());
        }
        jsonGenerator.writeEndObject();
    }

    private void writeSheetNames(List<String> names) throws IOException {
        // A null or empty list leaves the key out entirely instead of writing [].
        if(CollectionUtils.isNotEmpty(names)){
            jsonGenerator.writeArrayFieldStart(SHEETNAMES);
            for (String name : names) {
                jsonGenerator.writeString(name);
            }
            jsonGenerator.writeEndArray();
        }
    }

    protected void writeTemplateModels(Map<String, ITemplateModel> templateModels) throws IOException {
        // A null map leaves the key out, but an empty map still writes "templateModels":{}.
        if(templateModels!=null){
            jsonGenerator.writeObjectFieldStart("templateModels");
            for (Map.Entry<String,ITemplateModel> entry : templateModels.entrySet()){
                // Entries with a null name or model are skipped, so the reader never sees them.
                if(entry.getKey() != null && entry.getValue() != null){
                    jsonGenerator.writeFieldName(entry.getKey());
                    // Relies on the generator set in serialize; the nested call writes the value
                    // right after the field name.
                    templateModelSerializer.serialize(entry.getValue());
                }
            }
            jsonGenerator.writeEndObject();
        }
    }

}
