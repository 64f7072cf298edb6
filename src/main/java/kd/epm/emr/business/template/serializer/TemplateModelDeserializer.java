/*
 * Rebuilds an ITemplateModel from the short-keyed JSON that TemplateModelSerializer writes.
 * Jackson calls deserialize, which loads the whole input into a tree and passes it to
 * readTemplateModel. That method fills one model in three passes: the bmi id, the viewpoint
 * entries under "vpe", then the page entries under "pme". Each key is looked up by name, so field
 * order in the JSON does not matter. Keys the writer may leave out become null when absent or JSON
 * null, while dimension keys are read directly and must be present.
 */
package kd.epm.emr.business.template.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Iterator;

import kd.epm.emr.business.template.ITemplateModel;
import kd.epm.emr.business.template.TemplateModel;
import kd.epm.emr.business.template.dimension.DefaultDimension;
import kd.epm.emr.business.template.pagedim.DefaultPageDimensionEntry;
import kd.epm.emr.business.template.pagedim.IPageDimensionEntry;
import kd.epm.emr.business.template.viewpointdim.DefaultViewPointDimensionEntry;
import kd.epm.emr.common.template.EmrDefaultDimMember;

public class TemplateModelDeserializer extends JsonDeserializer implements ISerializerConstant {

    /**
     * 读取模板json
     *
     * @param rootNode
     * @return
     */
    public ITemplateModel readTemplateModel(JsonNode rootNode){

        ITemplateModel templateModel = TemplateModel.getInstance();
        // The passes are independent: each sets its own part of the model, so a missing section
        // leaves only that part unset.
        readInfo(rootNode,templateModel);
        readViewEntry(rootNode, templateModel);
        readPageEntry(rootNode,templateModel);
        return templateModel;
    }

    @Override
    public Object deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        // readTree consumes the full object before any field is read, which lets the lookups below
        // access keys in any order.
        JsonNode rootNode = jsonParser.getCodec().readTree(jsonParser);
        return readTemplateModel(rootNode);
    }

    protected void readInfo(JsonNode rootNode, ITemplateModel templateModel) {
        if (rootNode == null){
            return;
        }

        // 读取数据集id
        JsonNode bizmodelId = rootNode.get("bmi");
        // A missing or JSON null bmi gives a null id rather than asLong's default of 0; a text
        // value such as "42" is parsed to 42 by asLong.
        templateModel.setBizModelId(null != bizmodelId && !bizmodelId.isNull() ? bizmodelId.asLong() : null);

    }

    private void readPageEntry(JsonNode rootNode, ITemplateModel fixTemplateModel ) {
        // The writer omits "pme" when there are no page entries; a present value that is not an
        // array yields no elements, since Jackson's elements() is empty for value nodes.
        if (rootNode == null || rootNode.get("pme") == null){
            return;
        }

        Iterator<JsonNode> pageNodes = rootNode.get("pme").elements();
        while (pageNodes!=null && pageNodes.hasNext()){
            JsonNode pageNode = pageNodes.next();
            //读取每一个page数据
            IPageDimensionEntry pageDimensionEntry = readOnePageEntry(pageNode);
            fixTemplateModel.addPagemembentry(pageDimensionEntry);
        }
    }

    /**
     * 读取单个页面维度
     * @param pageNode
     * @return
     */
    private IPageDimensionEntry readOnePageEntry(JsonNode pageNode) {
        IPageDimensionEntry pageentry = new DefaultPageDimensionEntry();
        JsonNode viewNumber = pageNode.get("vn");
        JsonNode viewId = pageNode.get("vi");
        pageentry.setViewNumber(null != viewNumber && !viewNumber.isNull() ? viewNumber.asText() : null);
        pageentry.setViewId(null != viewId && !viewId.isNull() ? viewId.asLong() : null);
        DefaultDimension dimension = new DefaultDimension();
        // dimnum and dimid are read without a check, and the writer always emits them for page
        // entries; a missing one throws a NullPointerException here.
        dimension.setNumber(pageNode.get("dimnum").asText());
        dimension.setId(pageNode.get("dimid").asLong());
        pageentry.setDimension(dimension);
        JsonNode memberNode = pageNode.get("mem");

        // The writer omits "mem" for an entry without members, so the entry comes back with only
        // its dimension and view.
        if(memberNode == null){
            return pageentry;
        }

        Iterator<JsonNode> membernodes = memberNode.elements();
        while (membernodes!=null && membernodes.hasNext()){
            JsonNode membernode = membernodes.next();
            EmrDefaultDimMember dimMember = new EmrDefaultDimMember();
            // dmnum is required because the writer skips members whose number is null; an absent
            // pmnum leaves the parent unset.
            dimMember.setNumber(membernode.get("dmnum").asText());
            if (membernode.get("pmnum") != null){
                dimMember.setParentNum(membernode.get("pmnum").asText());
            }
            // "scp" and "dmid" are read without a presence check, so each must exist on every
            // member; "dmt" and "dmlnum" are written only for typed DefaultDimMembers.
            dimMember.setScope(membernode.get("scp").asInt());
            dimMember.setType(membernode.get("dmt") != null ? membernode.get("dmt").asText() : null);
            dimMember.setLongNumber(membernode.get("dmlnum") != null ? membernode.get("dmlnum").asText() : null);
            dimMember.setId(membernode.get("dmid").asLong());

            // The entry-level view nodes were already consumed, so the same variables are reused
            // for each member's own vn and vi.
            viewNumber = membernode.get("vn");
            viewId = membernode.get("vi");
            dimMember.setViewNumber(null != viewNumber && !viewNumber.isNull() ? viewNumber.asText() : null);
            dimMember.setViewId(null != viewId && !viewId.isNull() ? viewId.asLong() : null);
            pageentry.addOneMember(dimMember);
        }

        return pageentry;

    }

    private void readViewEntry(JsonNode rootNode, ITemplateModel fixTemplateModel) {
        readViewEntry(rootNode, fixTemplateModel,"vpe");
    }

    private void readViewEntry(JsonNode rootNode, ITemplateModel fixTemplateModel, String prefix) {
        if (rootNode == null || rootNode.get(prefix) == null){
            return;
        }

        Iterator<JsonNode> entrys = rootNode.get(prefix).elements();
        while (entrys!=null&&entrys.hasNext()){
            JsonNode entry = entrys.next();
            DefaultViewPointDimensionEntry viewentry = new DefaultViewPointDimensionEntry();
            EmrDefaultDimMember member = new EmrDefaultDimMember();
            JsonNode dimMember = entry.get("dmnum");
            JsonNode dimMemberType = entry.get("dmt");
            JsonNode dimMemberId = entry.get("dmid");

            JsonNode viewNumber = entry.get("vn");
            JsonNode viewId = entry.get("vi");

            // Member keys are optional here: a missing dmnum, dmt or dmid gives null, and a vn or
            // vi that is missing or JSON null also gives null.
            member.setNumber(null != dimMember ? dimMember.asText() : null);
            member.setType(null != dimMemberType ? dimMemberType.asText() : null);
            member.setId(null != dimMemberId ? dimMemberId.asLong() : null);
            member.setViewNumber(null != viewNumber && !viewNumber.isNull() ? viewNumber.asText() : null);
            member.setViewId(null != viewId && !viewId.isNull() ? viewId.asLong() : null);

            DefaultDimension dimension = new DefaultDimension();
            // Unlike the member keys, dimnum and dimid are read unchecked, so every viewpoint
            // entry needs both.
            dimension.setNumber(entry.get("dimnum").asText());
            dimension.setId(entry.get("dimid").asLong());

            viewentry.setDimension(dimension);
            viewentry.setMember(member);
            // Only the vpe prefix attaches the built entry to the model.
            if ("vpe".equals(prefix)) {
                fixTemplateModel.addViewpointmembentry(viewentry);
            }
        }
    }

}
