package kd.bos.orm;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;

/** Stand-in for the platform's ORM: makes empty rows of an entity ("number.entry" for an entry row). */
public class ORM {
	public static ORM create() {
		return new ORM();
	}

	public DynamicObject newDynamicObject(String entityNumber) {
		return new DynamicObject(EntityMetadataCache.getDataEntityType(entityNumber));
	}
}
