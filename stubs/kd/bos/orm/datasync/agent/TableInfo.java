package kd.bos.orm.datasync.agent;

/**
 * Stand-in for the platform's kd.bos.orm.datasync.agent.TableInfo: a table and the field that joins it to its parent.
 */
public class TableInfo {
    private final String tableName;
    private final String relationField;

    public TableInfo(String tableName, String relationField) {
        this.tableName = tableName;
        this.relationField = relationField;
    }

    public String getTableName() {
        return tableName;
    }

    public String getRelationField() {
        return relationField;
    }
}
