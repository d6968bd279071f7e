/*
 * Produces the table DDL and a separate statement for each index.
 */
package kd.bos.bdsync.init.table.hybrid.execute;

import java.util.List;

public interface CreateTableSqlFormatter {
    String getCreateTableSql();
    List<String> getCreateIndexSql();
}
