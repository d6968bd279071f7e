/*
 * Tests the KSQL table formatter and executor. The formatter's DDL is compared as exact text,
 * while createTable and dropTable run against the route's database and are checked by reading
 * information_schema through describe. The table fixture covers each column kind, a primary key, a
 * unique constraint, a unique index, a clustered index and a table comment. The create and drop
 * tests each use their own table name.
 */
package kd.bos.bdsync.init.table.hybrid.execute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.bdsync.init.table.hybrid.Column;
import kd.bos.bdsync.init.table.hybrid.ColumnType;
import kd.bos.bdsync.init.table.hybrid.ConstraintType;
import kd.bos.bdsync.init.table.hybrid.Index;
import kd.bos.bdsync.init.table.hybrid.Table;
import kd.bos.bdsync.init.table.hybrid.TableConstraint;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.DBType;

class KSQLExecutorTest {
    private static final String ROUTE_KEY = "ksql_test";
    private static final DBRoute ROUTE = DBRoute.of(ROUTE_KEY);

    /**
     * fid is non-null with no default, fnumber is non-null with a quoted default, and fname and
     * fmodifytime are nullable. famount is DECIMAL(23,10) with default 0. In Index the third
     * argument marks unique and the fifth marks clustered, as the expected SQL below shows.
     */
    private static Table table(String tableName) {
        return new Table(DBType.MySQL, tableName, Arrays.asList(
                new Column("fid", ColumnType.BIGINT, 0, 0, 0, false, null),
                new Column("fnumber", ColumnType.VARCHAR, 30, 0, 0, false, "' '"),
                new Column("fname", ColumnType.NVARCHAR, 80, 0, 0, true, null),
                new Column("famount", ColumnType.DECIMAL, 0, 23, 10, true, "0"),
                new Column("fmodifytime", ColumnType.DATETIME, 0, 0, 0, true, null)),
                Arrays.asList(new TableConstraint("pk_" + tableName, ConstraintType.PRIMARY_KEY, Collections.singletonList("fid")),
                        new TableConstraint("uk_" + tableName, ConstraintType.UNIQUE, Collections.singletonList("fnumber"))),
                Arrays.asList(new Index("idx_" + tableName + "_name", tableName, true, "BTREE", false, true, Collections.singletonList("fname")),
                        new Index("idx_" + tableName + "_time", tableName, false, "BTREE", true, true, Arrays.asList("fmodifytime", "fid"))),
                "sync demo");
    }

    /**
     * 列名（大写）到类型，及表注释；表不在路由上时为空
     */
    private static Map<String, Object> describe(String tableName) {
        Map<String, Object> description = new HashMap<>();
        // The join brings in the table's remarks for the comment. lower() matches the name
        // whatever case the schema stores it in, and the returned column names come back
        // upper-case, as the FID keys show.
        try (DataSet ds = DB.queryDataSet("test", ROUTE, "select c.column_name, c.data_type, coalesce(c.character_maximum_length, c.numeric_precision) len, c.numeric_scale,"
                + " c.column_default, c.is_nullable, t.remarks from information_schema.columns c join information_schema.tables t"
                + " on c.table_name = t.table_name where lower(c.table_name) = ?", new Object[]{tableName})) {
            // A table missing from the route gives no rows and so an empty map, which is what the
            // drop test relies on.
            while (ds.hasNext()) {
                Row row = ds.next();
                // Row lookups ignore case, so mixed-case labels work. For fid the value reads
                // "BIGINT 64,0 null NO": type, length or precision, scale, default and
                // nullability.
                description.put(String.valueOf(row.get("COLUMN_NAME")), row.get("data_type") + " " + row.get("LEN") + ","
                        + row.get("numeric_scale") + " " + row.get("column_default") + " " + row.get("is_nullable"));
                // Every row carries the same remarks, so rewriting this key on each row is
                // harmless.
                description.put("comment", row.get("remarks"));
            }
        }
        return description;
    }

    /**
     * The expected text shows the order the formatter keeps: columns in list order, NOT NULL
     * before DEFAULT, nullable columns bare, then constraints, and the comment after the closing
     * parenthesis. Index SQL shows only the unique and clustered flags, not BTREE.
     */
    @Test
    void formatterWritesKsql() {
        KSQLCreateTableSqlFormatter formatter = new KSQLCreateTableSqlFormatter(table("t_demo"));
        assertEquals("CREATE TABLE t_demo (fid BIGINT NOT NULL,fnumber VARCHAR(30) NOT NULL DEFAULT ' ',fname NVARCHAR(80),"
                + "famount DECIMAL(23,10) DEFAULT 0,fmodifytime DATETIME,CONSTRAINT pk_t_demo PRIMARY KEY(fid),"
                + "CONSTRAINT uk_t_demo UNIQUE(fnumber)) COMMENT 'sync demo'", formatter.getCreateTableSql());
        assertEquals(Arrays.asList("CREATE UNIQUE INDEX idx_t_demo_name ON t_demo(fname)",
                "CREATE CLUSTERED INDEX idx_t_demo_time ON t_demo(fmodifytime,fid)"), formatter.getCreateIndexSql());

        // With a null clustered flag a plain CREATE INDEX is written, and null columns and
        // constraints do not prevent the index SQL.
        Table unsetClustered = new Table(DBType.MySQL, "t_demo", null, null,
                Collections.singletonList(new Index("idx_t_demo_no", "t_demo", false, "BTREE", null, null, Collections.singletonList("fnumber"))), null);
        assertEquals(Collections.singletonList("CREATE INDEX idx_t_demo_no ON t_demo(fnumber)"),
                new KSQLCreateTableSqlFormatter(unsetClustered).getCreateIndexSql());
    }

    @Test
    void createTableMakesTheTableWithItsKeysOnTheRoute() {
        Executors.getKSQLExecutor().createTable(ROUTE_KEY, table("t_created"));

        Map<String, Object> description = describe("t_created");
        assertEquals("sync demo", description.get("comment"));
        assertEquals("BIGINT 64,0 null NO", description.get("FID"));
        assertEquals("CHARACTER VARYING 30,null ' ' NO", description.get("FNUMBER"));
        // DECIMAL is read back as NUMERIC and VARCHAR as CHARACTER VARYING.
        assertEquals("NUMERIC 23,10 0 YES", description.get("FAMOUNT"));
        // Five columns plus the comment key make 6.
        assertEquals(6, description.size());

        DB.execute(ROUTE, "insert into t_created(fid,fnumber,fname) values (1,'A01','first')");
        // The three inserts break, in turn, the primary key on fid 1, the unique constraint on
        // fnumber A01 and the unique index on fname "first". DB.execute reports each failure as
        // IllegalStateException.
        for (String duplicate : new String[]{"(1,'A02','second')", "(2,'A01','second')", "(3,'A03','first')"}) {
            assertThrows(IllegalStateException.class, () -> DB.execute(ROUTE, "insert into t_created(fid,fnumber,fname) values " + duplicate));
        }
    }

    @Test
    void dropTableRemovesTheTableAndPassesOverOneThatIsNotThere() {
        Executor executor = Executors.getKSQLExecutor();
        executor.createTable(ROUTE_KEY, table("t_dropped"));
        assertFalse(describe("t_dropped").isEmpty());

        executor.dropTable(ROUTE_KEY, "t_dropped");
        assertTrue(describe("t_dropped").isEmpty());
        // A second drop of a table that is gone must complete without throwing.
        executor.dropTable(ROUTE_KEY, "t_dropped");
    }
}
