/*
 * Builds each entity type once per number and caches it. A dotted number resolves the main entity
 * and returns the row type of its entry, which is not cached separately. The JSON is read through
 * the thread's context class loader when one is set, and a file whose number differs from the one
 * asked for is refused. Read and definition errors surface as IllegalArgumentException.
 */
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * Stand-in for the platform's entity metadata cache: reads the definition of an entity from the
 * class path resource entity/<number>.json ({"number", "properties": [{"name", "type", "entity"?,
 * "properties"? for entries}]}) and builds its type: an implicit "id" (long), the declared
 * properties, and a "<ref>_id" alias per ref; entry rows get an implicit "id" and "seq" (int).
 * "number.entry" names the row type of an entry.
 */
public final class EntityMetadataCache {
	private static final ConcurrentHashMap<String, DynamicObjectType> TYPES = new ConcurrentHashMap<>();
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private EntityMetadataCache() {
	}

	public static DynamicObjectType getDataEntityType(String number) {
		if (number == null) {
			throw new IllegalArgumentException("entity number is null");
		}
		int dot = number.indexOf('.');
		if (dot > 0) {
			DynamicObjectType main = getDataEntityType(number.substring(0, dot));
			DynamicProperty entry = main.getProperty(number.substring(dot + 1));
			if (entry == null || !entry.isEntry()) {
				throw new IllegalArgumentException("entity " + main.getName() + " has no entry " + number.substring(dot + 1));
			}
			return entry.getItemType();
		}
		return TYPES.computeIfAbsent(number, EntityMetadataCache::load);
	}

	private static DynamicObjectType load(String number) {
		String resource = "entity/" + number + ".json";
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl == null) {
			cl = EntityMetadataCache.class.getClassLoader();
		}
		try (InputStream in = cl.getResourceAsStream(resource)) {
			if (in == null) {
				throw new IllegalArgumentException("entity " + number + " is not defined (no resource " + resource + ")");
			}
			JsonNode root = MAPPER.readTree(in);
			if (root.hasNonNull("number") && !number.equals(root.get("number").asText())) {
				throw new IllegalArgumentException(resource + " defines " + root.get("number").asText());
			}
			return build(number, root.get("properties"), false);
		} catch (IOException e) {
			throw new IllegalArgumentException("cannot read " + resource + ": " + e.getMessage(), e);
		}
	}

	private static DynamicObjectType build(String name, JsonNode props, boolean entry) {
		DynamicObjectType type = new DynamicObjectType(name);
		type.addProperty(new DynamicProperty("id", DynamicProperty.LONG, null, null, null));
		if (entry) {
			type.addProperty(new DynamicProperty("seq", DynamicProperty.INT, null, null, null));
		}
		if (props != null) {
			for (JsonNode p : props) {
				String pname = p.get("name").asText();
				String ptype = p.get("type").asText();
				switch (ptype) {
				case DynamicProperty.REF:
					if (!p.hasNonNull("entity")) {
						throw new IllegalArgumentException("ref property " + pname + " of " + name + " names no entity");
					}
					type.addProperty(new DynamicProperty(pname, ptype, p.get("entity").asText(), null, null));
					type.addProperty(new DynamicProperty(pname + "_id", DynamicProperty.LONG, null, null, pname));
					break;
				case DynamicProperty.ENTRY:
					type.addProperty(new DynamicProperty(pname, ptype, null, build(pname, p.get("properties"), true), null));
					break;
				case DynamicProperty.TEXT:
				case DynamicProperty.MUILANG:
				case DynamicProperty.INT:
				case DynamicProperty.LONG:
				case DynamicProperty.BOOL:
				case DynamicProperty.DECIMAL:
				case DynamicProperty.DATE:
					type.addProperty(new DynamicProperty(pname, ptype, null, null, null));
					break;
				default:
					throw new IllegalArgumentException("unknown type " + ptype + " of property " + pname + " in " + name);
				}
			}
		}
		return type;
	}
}
