/*
 * Describes one table to create on a database type: its columns, named constraints, indices and an
 * optional comment. It is filled either by the full constructor or by the name-only constructor
 * followed by setters. KSQLCreateTableSqlFormatter reads it to emit the CREATE TABLE and CREATE
 * INDEX statements.
 */
package kd.bos.bdsync.init.table.hybrid;

import java.util.List;

import kd.bos.db.DBType;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Table {

    private DBType dbType;
    private String tableName;
    /**
     * This order is the column order in the generated statement. It must be set before formatting,
     * because the formatter iterates it without a null check.
     */
    private List<Column> columns;
    /**
     * Null or empty means the statement has no constraint clauses.
     */
    private List<TableConstraint> constraints;
    /**
     * Null or empty yields no index statements.
     */
    private List<Index> indices;
    /**
     * Written inside single quotes as a COMMENT clause when non-null.
     */
    private String comment;

    public Table(DBType dbType, String tableName, List<Column> columns, List<TableConstraint> constraints, List<Index> indices, String comment) {
        this.dbType = dbType;
        this.tableName = tableName;
        this.columns = columns;
        this.constraints = constraints;
        this.indices = indices;
        this.comment = comment;
    }

    /**
     * Leaves columns, constraints, indices and comment null until the setters fill them.
     */
    public Table(DBType dbType, String tableName) {
        this.dbType = dbType;
        this.tableName = tableName;
    }

    public void setDbType(DBType dbType) {
        this.dbType = dbType;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setColumns(List<Column> columns) {
        this.columns = columns;
    }

    public void setConstraints(List<TableConstraint> constraints) {
        this.constraints = constraints;
    }

    public void setIndices(List<Index> indices) {
        this.indices = indices;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTableName() {
        return tableName;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public List<TableConstraint> getConstraints() {
        return constraints;
    }

    public List<Index> getIndices() {
        return indices;
    }

    public String getComment() {
        return comment;
    }

    public DBType getDbType() {
        return dbType;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("dbType", dbType)
                .append("tableName", tableName)
                .append("columns", columns)
                .append("constraints", constraints)
                .append("indices", indices)
                .append("comment", comment)
                .toString();
    }
}
