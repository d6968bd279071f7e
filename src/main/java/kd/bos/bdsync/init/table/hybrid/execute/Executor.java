/*
 * Creates or drops a table on the database chosen by a route key.
 */
package kd.bos.bdsync.init.table.hybrid.execute;

import kd.bos.bdsync.init.table.hybrid.Table;

public interface Executor {

    void createTable(String routeKey, Table table);

    void dropTable(String routeKey, String tableName);

}
