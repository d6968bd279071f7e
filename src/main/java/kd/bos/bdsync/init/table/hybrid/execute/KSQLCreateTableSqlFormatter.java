/*
 * Renders a Table as KSQL DDL text: one CREATE TABLE statement with column definitions followed by
 * named constraints, plus a list of CREATE INDEX statements. Both methods only read the table held
 * since construction, so they can be called in any order and repeated. KSQLExecutor runs the table
 * statement before the index statements.
 */
package kd.bos.bdsync.init.table.hybrid.execute;

import java.util.ArrayList;
import java.util.List;

import kd.bos.bdsync.init.table.hybrid.Column;
import kd.bos.bdsync.init.table.hybrid.ColumnType;
import kd.bos.bdsync.init.table.hybrid.ConstraintType;
import kd.bos.bdsync.init.table.hybrid.Index;
import kd.bos.bdsync.init.table.hybrid.Table;
import kd.bos.bdsync.init.table.hybrid.TableConstraint;

public class KSQLCreateTableSqlFormatter implements CreateTableSqlFormatter {


    private final Table table;


    public KSQLCreateTableSqlFormatter(Table table) {
        this.table = table;
    }

    @Override
    public String getCreateTableSql() {
        StringBuilder createTableSqlBuilder = new StringBuilder("CREATE TABLE ");
        createTableSqlBuilder.append(table.getTableName());
        createTableSqlBuilder.append(" (");
        // The capacity is only a sizing hint. Items collects the column clauses first, then the
        // constraint clauses, and they are joined with commas.
        List<String> items = new ArrayList<>(table.getColumns().size()+5);
        for (Column column : table.getColumns()) {
            // The type is written as the enum constant name, e.g. VARCHAR.
            String desc = String.format("%s %s", column.getName(), column.getType());
            // Character types get a length and DECIMAL gets precision and scale; other types have
            // no suffix. For example, a NOT NULL DECIMAL column FAMOUNT with precision 19, scale 6
            // and default 0 becomes FAMOUNT DECIMAL(19,6) NOT NULL DEFAULT 0.
            if (ColumnType.isBelongTo(column.getType(), ColumnType.CHAR_GROUP)) {
                desc += String.format("(%d)", column.getLength());
            } else if (column.getType() == ColumnType.DECIMAL) {
                desc += String.format("(%d,%d)", column.getPrecision(), column.getScale());
            }
            if (!column.isNullable()) {
                desc += " NOT NULL";
            }
            // The expression is appended verbatim, so it must already be valid SQL, such as a
            // quoted literal.
            if (column.getDefaultValueExpression() != null) {
                desc += " DEFAULT " + column.getDefaultValueExpression();
            }
            items.add(desc);
        }
        // Constraints are optional and null skips them; each one becomes a clause after the
        // columns.
        if(table.getConstraints() != null) {
            for (TableConstraint constraint : table.getConstraints()) {
                String desc = "CONSTRAINT " + constraint.getConstraintName();
                if(constraint.getType() == ConstraintType.PRIMARY_KEY){
                    desc += " PRIMARY KEY";
                }else {
                    desc += " UNIQUE";
                }
                desc += String.format("(%s)", String.join(",", constraint.getColumnNameList()));
                items.add(desc);
            }
        }
        // With no columns and no constraints this yields CREATE TABLE name ().
        createTableSqlBuilder.append(String.join(",", items));
        createTableSqlBuilder.append(')');
        if(table.getComment() != null){
            createTableSqlBuilder.append(" COMMENT '").append(table.getComment()).append("'");
        }
        return createTableSqlBuilder.toString();
    }

    @Override
    public List<String> getCreateIndexSql() {
        List<String> createIndices = new ArrayList<>(10);
        // Returns an empty list rather than null, so the executor's loop runs no index statements.
        if(table.getIndices() == null || table.getIndices().size() <= 0) {
            return createIndices;
        }
        for (Index index : table.getIndices()) {
            // Keywords come in the order UNIQUE then CLUSTERED, e.g. a unique clustered index
            // IDX_T_A on T over FA,FB gives CREATE UNIQUE CLUSTERED INDEX IDX_T_A ON T(FA,FB).
            StringBuilder createIndicesSqlBuilder = new StringBuilder("CREATE");
            if(index.isUnique()){
                createIndicesSqlBuilder.append(" UNIQUE");
            }
            // A null clustered flag counts as not clustered.
            if(index.isClustered()){
                createIndicesSqlBuilder.append(" CLUSTERED");
            }
            createIndicesSqlBuilder.append(" INDEX ").append(index.getIndexName());
            createIndicesSqlBuilder.append(" ON ");
            // The table name comes from the Table, not from the index.
            createIndicesSqlBuilder.append(table.getTableName());
            createIndicesSqlBuilder.append(String.format("(%s)", String.join(",", index.getColumnNames())));
            createIndices.add(createIndicesSqlBuilder.toString());
        }
        return createIndices;
    }
}
