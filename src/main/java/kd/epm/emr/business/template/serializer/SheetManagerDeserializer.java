/*
 * Rebuilds a sheet manager from a JSON tree in three steps: the "sheet" node goes to a
 * SheetDeSerializer, each "areaRanges" element becomes a DataAreaSetting, and "fv" restores a
 * filter view from its serialized text. Each area is filled by helper readers in a fixed order:
 * viewpoint entries, row and column dimensions, float infos, row and column headers, sequence
 * infos, relation info, then auto-float values. Sequence infos share one cache per call, keyed by
 * sequence area. Keys are short codes, and a missing optional key leaves the matching property
 * unset.
 */
package kd.epm.emr.business.template.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.epm.emr.business.template.ISheetManager;
import kd.epm.emr.business.template.SequenceInfo;
import kd.epm.emr.business.template.SheetManager;
import kd.epm.emr.business.template.arearangedim.DefaultRowColDimensionEntry;
import kd.epm.emr.business.template.arearangedim.IRowColDimensionEntry;
import kd.epm.emr.business.template.areasetting.DataAreaSetting;
import kd.epm.emr.business.template.areasetting.IDataAreaSetting;
import kd.epm.emr.business.template.areasetting.IFloatInfo;
import kd.epm.emr.business.template.dimension.DefaultDimension;
import kd.epm.emr.business.template.dimension.SortDiminfo;
import kd.epm.emr.business.template.headerarea.HeaderInfo;
import kd.epm.emr.business.template.headerarea.HeaderObject;
import kd.epm.emr.business.template.headerarea.IHeaderInfo;
import kd.epm.emr.business.template.headerarea.IHeaderObject;
import kd.epm.emr.business.template.pagedim.DefaultPageDimensionEntry;
import kd.epm.emr.business.template.pagedim.IPageDimensionEntry;
import kd.epm.emr.business.template.partition.RowColPartition;
import kd.epm.emr.business.template.quote.QuoteTypeEnum;
import kd.epm.emr.business.template.relation.RelationAreaInfo;
import kd.epm.emr.business.template.viewpointdim.DefaultViewPointDimensionEntry;
import kd.epm.emr.common.spread.domain.view.FilterView;
import kd.epm.emr.common.spread.sheet.ISheet;
import kd.epm.emr.common.template.EmrDefaultDimMember;
import kd.epm.emr.common.template.enums.FloatTypeEnum;
import kd.epm.emr.common.template.enums.SeqTypeEnum;
import kd.epm.emr.common.template.enums.SortTypeEnum;
import kd.epm.epbs.common.model.PropertyValueEntry;
import kd.epm.epbs.common.util.ObjectSerialUtil;
import kd.epm.epbs.common.util.SPArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Has no instance fields. Every call builds its own SheetManager and sequence cache, so nothing
 * carries over from one call to the next.
 */
public class SheetManagerDeserializer extends JsonDeserializer implements ISerializerConstant{
	public Object deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
			throws IOException {
        ISheetManager sheetManager = new SheetManager();
        // The whole object is read into a tree first, so each reader below looks up keys by name
        // and the order of keys in the input does not matter.
        JsonNode rootNode = jsonParser.getCodec().readTree(jsonParser);
        readSheet(sheetManager,rootNode,new SheetDeSerializer(deserializationContext));
        readAreaRanges(rootNode,sheetManager);
        readFilterView(rootNode,sheetManager);
        return sheetManager;
	}
	/**
	 * The "fv" text goes to ObjectSerialUtil.deSerializedBytes and the result is cast to
	 * FilterView. A missing node or empty text leaves the filter view unset.
	 */
	protected void readFilterView(JsonNode rootNode, ISheetManager sheetAreaManager) {

	    JsonNode node = rootNode.get("fv");
	    if(node == null || StringUtils.isEmpty(node.asText()))return;
	    sheetAreaManager.setFilterView((FilterView)ObjectSerialUtil.deSerializedBytes(node.asText()));
    }
    /**
     * Appends one DataAreaSetting per "areaRanges" element, in input order, to the manager's
     * existing list. Each element must carry "ar", "rdims", "cdims" and "fow", because the node
     * that get returns is used without a null check. Other keys are optional.
     */
    protected void readAreaRanges(JsonNode rootNode, ISheetManager sheetAreaManager) {
		JsonNode area_root = rootNode.get("areaRanges");
		if (area_root == null) return;
		Iterator<JsonNode> areanodes = area_root.elements();
		//顺序公式，根据序号区域缓存SequenceInfo
		Map<String, SequenceInfo> seqMap = new HashMap(16);
		while (areanodes != null && areanodes.hasNext()) {
			JsonNode areanode = areanodes.next();
			IDataAreaSetting multiAreaSetting = new DataAreaSetting();
			multiAreaSetting.setAreaRange(areanode.get("ar").asText());

			if (areanode.get("oriar") != null) {
				multiAreaSetting.setOriginalAreaRange(areanode.get("oriar").asText());
			}
			readAreaViewEntry(areanode, multiAreaSetting);
			// textValue gives null for elements that are not JSON strings, so such entries are
			// added as nulls.
			Iterator<JsonNode> rowdimnodes = areanode.get("rdims").elements();
			while (rowdimnodes != null && rowdimnodes.hasNext()){
				multiAreaSetting.getRowdims().add(rowdimnodes.next().textValue());
			}
			Iterator<JsonNode> coldimnodes = areanode.get("cdims").elements();
			while (coldimnodes != null && coldimnodes.hasNext()){
				multiAreaSetting.getColdims().add(coldimnodes.next().textValue());
			}

			// "fow" is read as an int and mapped through FloatTypeEnum.getEnumByVal.
			multiAreaSetting.setFloatOnWhere(FloatTypeEnum.getEnumByVal(areanode.get("fow").asInt()));

			readFloatInfos(multiAreaSetting, areanode);

			// The key picks the target list: "rhds" fills row headers and "chds" fills column
			// headers.
			readHeaderInfos(areanode,multiAreaSetting,"rhds");

			readHeaderInfos(areanode,multiAreaSetting,"chds");

			readSequenceInfos(multiAreaSetting, areanode, seqMap);

			readRelationAreaInfo(multiAreaSetting, areanode);
			readAutoFloatValue(multiAreaSetting, areanode);
            sheetAreaManager.getAreaRanges().add(multiAreaSetting);
		}
    }

    /**
     * The "afv" text is deserialized into a Map and stored with setDelFloatValues. When the key is
     * absent, the setting is left unchanged.
     */
    private void readAutoFloatValue(IDataAreaSetting multiAreaSetting, JsonNode node) {
        if(node.get("afv") != null){
              multiAreaSetting.setDelFloatValues((Map)ObjectSerialUtil.deSerializedBytes(node.get(
                "afv").asText()));
        }

    }

    /**
     * Builds relation info only when "rai" exists and has "bmn", which goes to the constructor.
     * "cols" adds column names, "mbs" maps each field name to a page entry, and "afids" adds ids
     * read as longs. Each of these parts is optional.
     */
    private void readRelationAreaInfo(IDataAreaSetting multiAreaSetting, JsonNode areanode) {
		JsonNode node = areanode.get("rai");
		if (multiAreaSetting != null && node != null && node.get("bmn") != null) {
			RelationAreaInfo ri = new RelationAreaInfo(node.get("bmn").asText());
			if(node.get("cols") != null){
				Iterator<JsonNode> coldimnodes = node.get("cols").elements();
				while(coldimnodes != null && coldimnodes.hasNext()){
					ri.getCols().add(coldimnodes.next().textValue());
				}
			}
			if(node.get("mbs") != null){
				// Fields are visited in document order. Each value is parsed by readOnePageEntry,
				// so each value must have "dimnum".
				Iterator<Map.Entry<String, JsonNode>> fields = node.get("mbs").fields();
				while (fields.hasNext()){
					Map.Entry<String, JsonNode> field =  fields.next();
					ri.getMemberScopes().put(field.getKey(), readOnePageEntry(field.getValue()));
				}
			}
			if(node.get("afids") != null){
				Iterator<JsonNode> iterator = node.get("afids").elements();
				while(iterator != null && iterator.hasNext()){
					ri.addAutoFloatDataId(iterator.next().asLong());
				}
			}
			multiAreaSetting.setRelationAreaInfo(ri);
		}
	}

	/**
	 * Requires "dimnum", and each member under "mem" requires "dmnum" and "scp". Type and long
	 * number are set to null when absent, but parent number and view number are simply left unset.
	 * Without "mem" the entry has a dimension and no members.
	 */
	private IPageDimensionEntry readOnePageEntry(JsonNode entryNode) {

		IPageDimensionEntry pageentry = new DefaultPageDimensionEntry();
		DefaultDimension dimension = new DefaultDimension();
		dimension.setNumber(entryNode.get("dimnum").asText());
		pageentry.setDimension(dimension);

		if (entryNode.get("vn") != null) {
			pageentry.setViewNumber(entryNode.get("vn").asText());
		}
		JsonNode memberNode = entryNode.get("mem");
		if (memberNode == null) {
			return pageentry;
		}
		Iterator<JsonNode> membernodes = memberNode.elements();
		while (membernodes != null && membernodes.hasNext()) {
			JsonNode membernode = membernodes.next();
			EmrDefaultDimMember dimMember = new EmrDefaultDimMember();
			dimMember.setNumber(membernode.get("dmnum").asText());
			if(membernode.get("pmnum") != null){
				dimMember.setParentNum(membernode.get("pmnum").asText());
			}
			dimMember.setScope(membernode.get("scp").asInt());
			if (membernode.get("vn") != null) {
				dimMember.setViewNumber(membernode.get("vn").asText());
			}
			dimMember.setType(membernode.get("dmt") != null ? membernode.get("dmt").asText() : null);
			dimMember.setLongNumber(membernode.get("dmlnum") != null ? membernode.get("dmlnum").asText() : null);
			pageentry.addOneMember(dimMember);
		}
		return pageentry;
	}

	/**
	 * Adds each "seqi" element in order. A cached SequenceInfo can appear in the lists of several
	 * areas.
	 */
	private void readSequenceInfos(IDataAreaSetting multiAreaSetting, JsonNode areanode, Map<String, SequenceInfo> seqMap) {

		JsonNode seqNodes = areanode.get("seqi");
		if (seqNodes == null) return;
		Iterator<JsonNode> iterator = seqNodes.elements();
		while (iterator != null && iterator.hasNext()) {
			multiAreaSetting.getSequenceInfos().add(readSequenceInfo(iterator.next(), seqMap));
		}
	}

	/**
	 * "st" and "sa" are read before the cache check, so both must exist even for a repeat. A node
	 * whose "sa" is already cached returns the cached object, and its other fields are ignored.
	 * For example, if two areas both give "sa" as "A1:A5", the second area gets the instance built
	 * from the first.
	 */
	private SequenceInfo readSequenceInfo(JsonNode node, Map<String, SequenceInfo> seqMap) {

		SeqTypeEnum seqTypeEnum = SeqTypeEnum.getSeqTypeEnum(node.get("st").asText());
		String seqArea = node.get("sa").asText();
		SequenceInfo info = seqMap.get(seqArea);
		if(info != null)return info;
		// "sda" and "sd" are required for every sequence area seen for the first time.
		info = new SequenceInfo(node.get("sda").asText(), seqTypeEnum);
		info.setSeqArea(seqArea);
		info.setDirect(node.get("sd").asInt());
		info.setTypeEnum(seqTypeEnum);
		if (node.get("osa") != null) {
			info.setOriSeqArea(node.get("osa").asText());
		}
		// FIX reads only "sf". RECOUNT also reads the required "siv" and "sev" as start and end
		// values. Every type other than FIX takes the optional prefix and suffix.
		if (SeqTypeEnum.FIX == seqTypeEnum) {
			info.setFixValue(node.get("sf").asText());
		} else {
			if (SeqTypeEnum.RECOUNT == seqTypeEnum) {
				info.setInitvalue(node.get("siv").asInt());
				info.setEndValue(node.get("sev").asInt());
			}
			if (node.get("sp") != null) {
				info.setPrefix(node.get("sp").asText());
			}
			if (node.get("ss") != null) {
				info.setSuffix(node.get("ss").asText());
			}
		}
		// The nested "sfa" node goes through the same cache, so the source area is built, or
		// reused, before this one is stored.
		if (node.get("sfa") != null) {
			info.setFromArea(readSequenceInfo(node.get("sfa"),seqMap));
		}

		// The entry is cached only once it is fully built, keyed by its sequence area.
		seqMap.put(seqArea, info);
		return info;
	}

	/**
	 * Each element must have the four offsets "r_o", "re_o", "c_o" and "ce_o". Range type, float
	 * offset, member display, expand type, original range and sort info are set only when their
	 * keys exist.
	 */
	private void readFloatInfos(IDataAreaSetting multiAreaSetting, JsonNode areanode) {
		JsonNode float_root = areanode.get("fis");
		if (float_root == null) return;
		Iterator<JsonNode> infos = float_root.elements();
		while (infos != null && infos.hasNext()) {
			JsonNode info = infos.next();
			IFloatInfo floatInfo = new DataAreaSetting.FloatInfo();
			floatInfo.setRow_offset(info.get("r_o").asInt());
			floatInfo.setRowEnd_offset(info.get("re_o").asInt());
			floatInfo.setCol_offset(info.get("c_o").asInt());
			floatInfo.setColEnd_offset(info.get("ce_o").asInt());
			if(info.get("rt") != null){
				floatInfo.setRangeType(info.get("rt").asInt());
			}
			if (info.get("f_o") != null) {
				floatInfo.setFloat_offset(info.get("f_o").asInt());
			}
			if (info.get("memdp") != null) {
				floatInfo.setMemberDisplay(info.get("memdp").asText());
			}
			if (info.get("exptp") != null) {
				floatInfo.setExpandType(info.get("exptp").asText());
			}
			if (info.get("ofr") != null) {
				floatInfo.setOriginalRange(info.get("ofr").asText());
			}

			if (info.get("srtdi") != null) {
				Iterator<JsonNode> elements = info.get("srtdi").elements();
				// A new list is built on each float info and set only when "srtdi" exists. Every
				// field of a sort item is optional.
				List<SortDiminfo> sortDiminfos = new ArrayList<>(16);
				while (elements.hasNext()){
					JsonNode sortInfoNode = elements.next();
					SortDiminfo dto = new SortDiminfo();
					if (sortInfoNode.get("sod") != null) {
						dto.setSortOrder(sortInfoNode.get("sod").asText());
					}
					if (sortInfoNode.get("srtt") != null) {
						dto.setSortType(SortTypeEnum.getEnumByVal(sortInfoNode.get("srtt").asInt()));
					}
					if (sortInfoNode.get("oby") != null) {
						dto.setOrderBy(sortInfoNode.get("oby").asText());
					}
					if (sortInfoNode.get("top") != null) {
						dto.setTop(sortInfoNode.get("top").asInt());
					}
					sortDiminfos.add(dto);
				}
				floatInfo.setSortDimInfos(sortDiminfos);
			}

			// When "pt" is absent this sets the partition to null.
			floatInfo.setPartition(readRCPartition(info.get("pt")));

			multiAreaSetting.getFloatInfos().add(floatInfo);
		}
	}

	/**
	 * Returns null for a missing node. When "rcde" is absent it returns an empty partition.
	 * Entries that readRowColDimEntry rejects are skipped.
	 */
	private RowColPartition readRCPartition(JsonNode jsonNode) {
		if (jsonNode == null) {
			return null;
		}
		RowColPartition partition = new RowColPartition();
		Iterator<JsonNode> entityNodes = jsonNode.get("rcde") == null ? null : jsonNode.get("rcde").elements();
		JsonNode node = null;
		IRowColDimensionEntry entry = null;
		while (entityNodes != null && entityNodes.hasNext()){
			node = entityNodes.next();
			entry = readRowColDimEntry(node);
			if (entry != null) {
				partition.addOneRowColDimensionEntry(entry);
			}
		}
		return partition;
	}
	/**
	 * Returns null when "dimnum" is missing, and the caller drops it. Unlike readOnePageEntry,
	 * every member key here is optional. The default parent number is set to null when "apnum" is
	 * absent.
	 */
	private IRowColDimensionEntry readRowColDimEntry(JsonNode jsonNode) {
		if (jsonNode == null || jsonNode.get("dimnum") == null) {
			return null;
		}
		IRowColDimensionEntry rowColEntry = new DefaultRowColDimensionEntry();
		DefaultDimension dimension = new DefaultDimension();
		dimension.setNumber(jsonNode.get("dimnum").asText());
		rowColEntry.setDimension(dimension);

		if (jsonNode.get("vn") != null) {
			rowColEntry.setViewNumber(jsonNode.get("vn").asText());
		}
		rowColEntry.setDefaultParentNum(jsonNode.get("apnum")==null?null:jsonNode.get(
			"apnum").asText());
		JsonNode isFloat = jsonNode.get("fl");
		if (isFloat != null) {
			rowColEntry.setFloat(isFloat.asBoolean());
		}
		JsonNode isQuickAddNew = jsonNode.get("isQAdd");
		if (isQuickAddNew != null) {
			rowColEntry.setQuickAddNew(isQuickAddNew.asBoolean());
		}
		if(jsonNode.get("mem")!=null) {
            Iterator<JsonNode> membernodes = jsonNode.get("mem").elements();
            while(membernodes != null && membernodes.hasNext()) {
                JsonNode membernode = membernodes.next();
                EmrDefaultDimMember dimMember = new EmrDefaultDimMember();
                if(membernode.get("dmnum")!=null){
                	dimMember.setNumber(membernode.get("dmnum").asText());
				}
                if(membernode.get("pmnum")!=null){
                	dimMember.setParentNum(membernode.get("pmnum").asText());
				}
				if(membernode.get("dmt")!=null){
					dimMember.setType(membernode.get("dmt").asText());
				}
				if(membernode.get("dmlnum")!=null){
					dimMember.setLongNumber(membernode.get("dmlnum").asText());
				}
				if(membernode.get("scp")!=null){
					dimMember.setScope(membernode.get("scp").asInt());
				}
				if(membernode.get("vn")!=null){
					dimMember.setViewNumber(membernode.get("vn").asText());
				}
				// For property-type members, the long number must contain "!". For "P!V", split
				// gives "P" and "V", and the PropertyValueEntry gets "V" third, "P" fourth and the
				// member scope last. Text without "!" gives a one-element array, so split[1]
				// throws.
				if(QuoteTypeEnum.PROPERTY.getValue().equals(dimMember.getType()) && StringUtils.isNotEmpty(dimMember.getLongNumber())){
					String[] split = dimMember.getLongNumber().split("!");
					dimMember.setPropertyValue(new PropertyValueEntry(null,null,split[1],split[0],dimMember.getScope()));
				}

                rowColEntry.addOneMember(dimMember);
            }
        }
		return rowColEntry;
	}

	/**
	 * Does nothing when the tree, the manager or the "sheet" node is missing. The sheet's own
	 * format is handled by the SheetDeSerializer built from the deserialization context.
	 */
	private void readSheet(ISheetManager sheetAreaManager, JsonNode areanode, SheetDeSerializer sheetDeSerializer) {
		if(areanode == null || sheetAreaManager == null)return;
		JsonNode sheetnode = areanode.get("sheet");
		if(sheetnode != null){
			ISheet sheet =  sheetDeSerializer.readSheet(sheetnode);
			sheetAreaManager.setSheet(sheet);
		}
	}


	/**
	 * Reads viewpoint entries stored under "avpme".
	 */
	private void readAreaViewEntry(JsonNode rootNode, IDataAreaSetting multiAreaSetting){
		readAreaViewEntry(rootNode, multiAreaSetting, "avpme");
	}

	/**
	 * Dimension and member are each optional on an entry. A JSON null for "dmt" or "vn" is treated
	 * like a missing key. Entries are added to the setting only when the prefix is "avpme", which
	 * is the key the two-argument overload passes.
	 */
	private void readAreaViewEntry(JsonNode rootNode, IDataAreaSetting multiAreaSetting,
        String prefix) {

        if (rootNode == null || rootNode.get(prefix) == null) {
            return;
        }
        Iterator<JsonNode> entrys = rootNode.get(prefix).elements();
        while (entrys != null && entrys.hasNext()) {
            JsonNode entry = entrys.next();
            DefaultViewPointDimensionEntry viewentry = new DefaultViewPointDimensionEntry();
            if (entry.get("dimnum") != null) {
                DefaultDimension dimension = new DefaultDimension();
                dimension.setNumber(entry.get("dimnum").asText());
                viewentry.setDimension(dimension);
            }
            if (entry.get("dmnum") != null) {
                EmrDefaultDimMember member = new EmrDefaultDimMember();
                member.setNumber(entry.get("dmnum").asText());
                JsonNode type = entry.get("dmt");
                member.setType(null != type && !type.isNull() ? type.asText() : null);
                JsonNode viewNumber = entry.get("vn");
                member.setViewNumber(null != viewNumber && !viewNumber.isNull() ? viewNumber.asText() : null);
                viewentry.setMember(member);
            }

            if ("avpme".equals(prefix)) {
                multiAreaSetting.addAreaViewpointmembentry(viewentry);
            }
        }
	}
	/**
	 * Type, number and referenced dimension become null when absent. "rhds" routes to row headers,
	 * and any other key routes to column headers.
	 */
	private void readHeaderInfos(JsonNode rootNode, IDataAreaSetting multiAreaSetting, String entryType) {
		if (rootNode == null || rootNode.get(entryType) == null) {
			return;
		}
		Iterator<JsonNode> entrys = rootNode.get(entryType).elements();
		while (entrys != null && entrys.hasNext()) {
			JsonNode entry = entrys.next();
			IHeaderInfo headerInfo = new HeaderInfo();
			headerInfo.setType(entry.get("tp") != null?entry.get("tp").asText():null);
			headerInfo.setNumber(entry.get("n") != null?entry.get("n").asText():null);
			headerInfo.setRefDimension(entry.get("rd") != null?entry.get("rd").asText():null);

			readHeaderObjects(entry, headerInfo);

			if("rhds".equals(entryType)){
				multiAreaSetting.getRowHeaders().add(headerInfo);
			}else{
				multiAreaSetting.getColHeaders().add(headerInfo);
			}
		}
	}
	/**
	 * Replaces the header's object list with a new one built from "hos". When "hos" is absent, the
	 * header keeps its current list. "fl" defaults to false, and a JSON null in the text fields
	 * becomes null.
	 */
	private void readHeaderObjects(JsonNode rootNode, IHeaderInfo headerInfo) {
		if (rootNode == null || rootNode.get("hos") == null || headerInfo == null) {
			return;
		}
		Iterator<JsonNode> entrys = rootNode.get("hos").elements();
		List<IHeaderObject> headerObjects = new SPArrayList();
		while (entrys != null && entrys.hasNext()) {
			JsonNode entry = entrys.next();
			IHeaderObject headerObject = new HeaderObject();
			headerObject.setFloat(entry.get("fl") != null ? entry.get("fl").asBoolean() : false);
            JsonNode number = entry.get("n");
			headerObject.setNumber(number != null && !number.isNull()?number.asText():null);
			JsonNode parentNum = entry.get("pmnum");
			headerObject.setParentNum(parentNum != null && !parentNum.isNull()?parentNum.asText():null);
			JsonNode type = entry.get("tp");
			headerObject.setType(type != null && !type.isNull()?type.asText():null);
			JsonNode viewNumber = entry.get("vn");
			headerObject.setViewNumber(viewNumber != null && !viewNumber.isNull()?viewNumber.asText():null);
			JsonNode nodeObjects = entry.get("uos");
			// "uos" holds JSON text. It is parsed into a Map by SerializationUtils.fromJsonString,
			// and not read as a nested node.
			if(nodeObjects != null){
				headerObject.setObjects(
					(Map)SerializationUtils.fromJsonString(nodeObjects.asText(), Map.class));
			}
			headerObjects.add(headerObject);
		}
		headerInfo.setHeaderObjects(headerObjects);
	}
}
