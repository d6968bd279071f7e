package kd.bos.orm.datasync.agent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's kd.bos.orm.datasync.agent.RelationTablesCache: the caller fills each entity's map
 * (lower-case table name to MetaTable), in place of the platform's metadata service.
 */
public final class RelationTablesCache {
    private static final RelationTablesCache INSTANCE = new RelationTablesCache();

    private final Map<String, Map<String, MetaTable>> metaTableMaps = new ConcurrentHashMap<>();

    public static RelationTablesCache get() {
        return INSTANCE;
    }

    public Map<String, MetaTable> getMetaTableMap(String entityNumber) {
        return metaTableMaps.computeIfAbsent(entityNumber, k -> new HashMap<>());
    }
}
