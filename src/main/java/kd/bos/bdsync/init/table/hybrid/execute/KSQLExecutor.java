/*
 * Runs table DDL through the platform DB layer on the route named by the key. Creation formats
 * every statement first, then executes CREATE TABLE and each CREATE INDEX in order within one
 * scope opened with TX.requiresNew. Dropping issues a single conditional DROP guarded by a lookup
 * in KSQL_USERTABLES.
 */
package kd.bos.bdsync.init.table.hybrid.execute;

import java.util.List;

import kd.bos.bdsync.init.table.hybrid.Table;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;

public class KSQLExecutor implements Executor{

    /**
     * The label passed to every transaction scope opened here.
     */
    private static final String TABLE_ANNOTATION = "BDSyncInitialize_table";

    @Override
    public void createTable(String routeKey, Table table) {
        DBRoute dbRoute = DBRoute.of(routeKey);
        CreateTableSqlFormatter formatter = new KSQLCreateTableSqlFormatter(table);
        String createTable = formatter.getCreateTableSql();
        List<String> createIndices = formatter.getCreateIndexSql();
        // Formatting happens before this scope opens, so a definition that fails to format never
        // reaches the database.
        try (TXHandle handle = TX.requiresNew(TABLE_ANNOTATION)) {
            DB.execute(dbRoute, createTable);
            for(String createIndex : createIndices){
                DB.execute(dbRoute, createIndex);
            }
        }
    }

    @Override
    public void dropTable(String routeKey, String tableName) {
        try (TXHandle handle = TX.requiresNew(TABLE_ANNOTATION)) {
            //构建删除表的SQL
            StringBuilder dropSql = new StringBuilder();
            // Drops only when the name is listed in KSQL_USERTABLES, so dropping a table that does
            // not exist does nothing instead of raising an error.
            dropSql.append("IF EXISTS (SELECT 1 FROM KSQL_USERTABLES WHERE KSQL_TABNAME = '").append(tableName).append("')\n");
            dropSql.append("DROP TABLE ").append(tableName).append(";");
            //执行删除表的SQL
            DB.execute(DBRoute.of(routeKey), dropSql.toString());
        }
    }
}
