/*
 * Rebuilds a MultiSheetTemplateModel from JSON written as an object with a "templateModels" map
 * and a "sheetNames" array. deserialize reads the whole input as a tree, fills the sheet models
 * first and then the sheet names. The two parts are read independently, so the names need not
 * match the map keys, and either part may be absent.
 */
package kd.epm.emr.business.template.serializer;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.epm.emr.business.template.ITemplateModel;
import kd.epm.emr.business.template.MultiSheetTemplateModel;

public class MultiSheetTemplateModelDeserializer extends JsonDeserializer implements ISerializerConstant {
    @Override
    public Object deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JacksonException {
        MultiSheetTemplateModel multiSheetTemplateModel = MultiSheetTemplateModel.getInstance();
        JsonNode rootNode = jsonParser.getCodec().readTree(jsonParser);
        readTemplateModels(rootNode,multiSheetTemplateModel);
        readSheetNames(rootNode, multiSheetTemplateModel);
        return multiSheetTemplateModel;
    }

    private void readSheetNames(JsonNode rootNode, MultiSheetTemplateModel multiSheetTemplateModel) {
        // Without the array, setSheetNames is not called and the model keeps whatever names it
        // already had.
        if(rootNode == null || rootNode.get(SHEETNAMES)==null) return;
        List<String> sheetNames = new ArrayList<>(16);
        Iterator<JsonNode> sheetNameNodes = rootNode.get(SHEETNAMES).elements();
        while (sheetNameNodes != null && sheetNameNodes.hasNext()) {
            // Jackson's textValue gives null for a non-text element such as a number, so the list
            // may hold nulls.
            sheetNames.add(sheetNameNodes.next().textValue());
        }
        multiSheetTemplateModel.setSheetNames(sheetNames);
    }

    protected void readTemplateModels(JsonNode rootNode, MultiSheetTemplateModel multiSheetTemplateModel) {
        if(rootNode == null || rootNode.get("templateModels")==null) return;
        // Entries go straight into the model's own map, so a sheet name that is already present is
        // overwritten.
        Map<String, ITemplateModel> templateModels = multiSheetTemplateModel.getTemplateModels();
        Iterator<Map.Entry<String, JsonNode>> fields = rootNode.get("templateModels").fields();
        while (fields != null && fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            if(field == null) continue;
            String sheetName = field.getKey();
            JsonNode jsonNode = field.getValue();
            if(sheetName != null && jsonNode != null) {
                // Each sheet gets a fresh TemplateModelDeserializer working only on its own
                // subtree.
                templateModels.put(sheetName,new TemplateModelDeserializer().readTemplateModel(jsonNode));
            }
        }
    }
}
