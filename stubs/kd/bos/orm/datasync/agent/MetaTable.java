package kd.bos.orm.datasync.agent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the platform's kd.bos.orm.datasync.agent.MetaTable: a table, its primary key and its child tables.
 */
public class MetaTable extends TableInfo {
    private final String primaryKey;
    private final Map<String, MetaTable> childrenTableMap = new LinkedHashMap<>();

    /**
     * @param relationField the field that joins it to its parent, or null for the main table
     */
    public MetaTable(String tableName, String primaryKey, String relationField) {
        super(tableName, relationField);
        this.primaryKey = primaryKey;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    /**
     * @return lower-case table name to child table, for the caller to fill
     */
    public Map<String, MetaTable> getChildrenTableMap() {
        return childrenTableMap;
    }
}
