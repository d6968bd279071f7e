package kd.bos.orm.datasync.agent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's kd.bos.orm.datasync.agent.DataSyncConfigCache: holds the table to entity number
 * pairs that the caller registers, in place of the platform's sync configuration.
 */
public final class DataSyncConfigCache {
    private static final DataSyncConfigCache INSTANCE = new DataSyncConfigCache();

    private final Map<String, String> entityNumbers = new ConcurrentHashMap<>();

    public static DataSyncConfigCache get() {
        return INSTANCE;
    }

    public void put(String tableName, String entityNumber) {
        entityNumbers.put(tableName, entityNumber);
    }

    public String getEntityNumberByTableName(String tableName) {
        return entityNumbers.get(tableName);
    }
}
