/*
 * Holds one immutable index definition for a table: its name, uniqueness, type, clustering, sort
 * order and ordered columns. KSQLCreateTableSqlFormatter turns each one into a CREATE INDEX
 * statement. That formatter reads the name, uniqueness, clustering and columns, but not
 * getIndexType or getAscOrder.
 */
package kd.bos.bdsync.init.table.hybrid;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Index {
    private final String indexName;
    /**
     * The statement does not use this value; the formatter takes the table name from the owning
     * Table.
     */
    private final String tableName;
    private final boolean unique;
    private final String indexType;
    /**
     * May be null. isClustered maps both null and FALSE to false, while getClustered returns the
     * raw value.
     */
    private final Boolean clustered;
    private final Boolean ascOrder;
    /**
     * Stored as passed, not copied, and joined with commas in list order to form the index column
     * list.
     */
    private final List<String> columnNames;

    public Index(String indexName, String tableName, boolean unique, String indexType, Boolean clustered, Boolean ascOrder, List<String> columnNames) {
        this.indexName = indexName;
        this.tableName = tableName;
        this.unique = unique;
        this.indexType = indexType;
        this.clustered = clustered;
        this.ascOrder = ascOrder;
        this.columnNames = columnNames;
    }
    public String getIndexName() {
        return indexName;
    }

    public String getTableName() {
        return tableName;
    }

    public boolean isUnique() {
        return unique;
    }

    public String getIndexType(){
        return indexType;
    }

    public boolean isClustered(){
        return Boolean.TRUE.equals(clustered);
    }

    public List<String> getColumnNames() {
        return columnNames;
    }

    public Boolean getClustered() {
        return clustered;
    }

    public Boolean getAscOrder() {
        return ascOrder;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("indexName", indexName)
                .append("tableName", tableName)
                .append("unique", unique)
                .append("indexType", indexType)
                .append("clustered", clustered)
                .append("ascOrder", ascOrder)
                .append("columnNames", columnNames)
                .toString();
    }
}
