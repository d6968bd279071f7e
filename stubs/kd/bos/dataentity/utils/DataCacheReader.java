package kd.bos.dataentity.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * Stand-in for the platform's kd.bos.dataentity.utils.DataCacheReader: holds the entity types that the caller
 * registers, in place of the platform's metadata service.
 */
public final class DataCacheReader {
    private static final DataCacheReader INSTANCE = new DataCacheReader();

    private final Map<String, DynamicObjectType> types = new ConcurrentHashMap<>();

    public static DataCacheReader get() {
        return INSTANCE;
    }

    public void put(String entityNumber, DynamicObjectType type) {
        types.put(entityNumber, type);
    }

    public DynamicObjectType getDataEntityType(String entityNumber) {
        return types.get(entityNumber);
    }
}
