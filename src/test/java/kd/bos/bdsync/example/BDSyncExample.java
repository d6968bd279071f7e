/*
 * Runs the module end to end on one route. register fills the platform caches that every creator
 * reads, so it must come first. createTables then builds the four tables, and main adds entry rows
 * so the delete creator has child keys to find. The statics register, createTables and row are
 * reused by SqlInfoCreaterTest.
 */
package kd.bos.bdsync.example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bdsync.BDSyncRowInfo;
import kd.bos.bdsync.init.table.hybrid.Column;
import kd.bos.bdsync.init.table.hybrid.ColumnType;
import kd.bos.bdsync.init.table.hybrid.ConstraintType;
import kd.bos.bdsync.init.table.hybrid.Table;
import kd.bos.bdsync.init.table.hybrid.TableConstraint;
import kd.bos.bdsync.init.table.hybrid.execute.Executor;
import kd.bos.bdsync.init.table.hybrid.execute.Executors;
import kd.bos.bdsync.sql.SqlInfo;
import kd.bos.bdsync.sql.impl.DeleteSqlInfoCreater;
import kd.bos.bdsync.sql.impl.InsertSqlInfoCreater;
import kd.bos.bdsync.sql.impl.UpdateSqlInfoCreater;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.utils.DataCacheReader;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.DBType;
import kd.bos.dts.RowInfo;
import kd.bos.orm.datasync.agent.DataSyncConfigCache;
import kd.bos.orm.datasync.agent.MetaTable;
import kd.bos.orm.datasync.agent.RelationTablesCache;

/**
 * 示例：扮演调用本模块的平台。注册实体 bd_demo（主表 t_bd_demo，表组 a 的扩展表 t_bd_demo_a，
 * 分录表 t_bd_demoentry 及其子分录表 t_bd_demosubentry），建表，生成两行数据的插入、更新、删除 SQL，最后删表
 */
public class BDSyncExample {
    public static final String ENTITY = "bd_demo";
    /**
     * Each entry lists a table name followed by its columns. The first column is the primary key,
     * because createTables builds the key constraint from table[1].
     */
    public static final String[][] TABLES = {
            {"t_bd_demo", "fid", "fnumber", "fname"},
            {"t_bd_demo_a", "fid", "fremark"},
            {"t_bd_demoentry", "fentryid", "fid"},
            {"t_bd_demosubentry", "fdetailid", "fentryid"}};

    public static void main(String[] args) {
        String routeKey = "demo";
        DBRoute route = DBRoute.of(routeKey);
        register();
        createTables(routeKey);
        // Entries 11 and 12 belong to main row 1 and entry 21 to row 2, and subentries 111 and 211
        // hang under 11 and 21. Without these rows the delete output would show no child keys.
        DB.execute(route, "insert into t_bd_demoentry(fentryid,fid) values (11,1),(12,1),(21,2)");
        DB.execute(route, "insert into t_bd_demosubentry(fdetailid,fentryid) values (111,11),(211,21)");

        // Row 2 has a null remark, so the insert creates no t_bd_demo_a row for it.
        List<RowInfo> rows = Arrays.asList(row(1L, "A01", "first", "remark"), row(2L, "A02", "second", null));
        print("insert", new InsertSqlInfoCreater(rows, route).create());
        print("update", new UpdateSqlInfoCreater(rows, route).create());
        print("delete", new DeleteSqlInfoCreater(rows, route).create());

        // The generated SQL was only printed, never run, so dropping the four tables is all the
        // cleanup needed.
        Executor executor = Executors.getKSQLExecutor();
        for (String[] table : TABLES) {
            executor.dropTable(routeKey, table[0]);
        }
    }

    /**
     * 注册实体元数据、表与实体的对应关系及其关联表
     */
    public static void register() {
        // fid is both the primary key and a listed property. fremark sits in table group A, so its
        // values go to t_bd_demo_a, while the null-group fields stay in t_bd_demo. entryentity
        // holds the entry rows.
        DynamicProperty id = new DynamicProperty("fid", null);
        DataCacheReader.get().put(ENTITY, new DynamicObjectType("t_bd_demo", id, Arrays.asList(id,
                new DynamicProperty("fnumber", null), new DynamicProperty("fname", null),
                new DynamicProperty("fremark", "A"), new DynamicCollectionProperty("entryentity"))));
        // Maps the main table back to the entity, which lets the creators find bd_demo when a
        // row's entityNumber is null.
        DataSyncConfigCache.get().put("t_bd_demo", ENTITY);

        // Each MetaTable names a table, its key column and the column holding the parent's key:
        // fid on the extension and entry tables, fentryid on the subentry table, and null on the
        // root.
        MetaTable main = new MetaTable("t_bd_demo", "fid", null);
        MetaTable entry = new MetaTable("t_bd_demoentry", "fentryid", "fid");
        main.getChildrenTableMap().put("t_bd_demo_a", new MetaTable("t_bd_demo_a", "fid", "fid"));
        main.getChildrenTableMap().put("t_bd_demoentry", entry);
        entry.getChildrenTableMap().put("t_bd_demosubentry", new MetaTable("t_bd_demosubentry", "fdetailid", "fentryid"));
        // Only main and entry are keys of the entity's map. The extension and subentry tables are
        // reachable only through their parents' children maps.
        Map<String, MetaTable> metaTableMap = RelationTablesCache.get().getMetaTableMap(ENTITY);
        metaTableMap.put("t_bd_demo", main);
        metaTableMap.put("t_bd_demoentry", entry);
    }

    /**
     * 建表：第一列为主键；以 id 结尾的列为 BIGINT，其余为 NVARCHAR(255)
     */
    public static void createTables(String routeKey) {
        // fid, fentryid and fdetailid end in "id", so each becomes a non-null BIGINT with default
        // 0. fnumber, fname and fremark become nullable NVARCHAR(255).
        for (String[] table : TABLES) {
            List<Column> columns = new ArrayList<>();
            for (int i = 1; i < table.length; i++) {
                columns.add(table[i].endsWith("id") ? new Column(table[i], ColumnType.BIGINT, 0, 0, 0, false, "0")
                        : new Column(table[i], ColumnType.NVARCHAR, 255, 0, 0, true, null));
            }
            // For t_bd_demo this gives constraint pk_t_bd_demo on fid.
            List<TableConstraint> constraints = Collections.singletonList(
                    new TableConstraint("pk_" + table[0], ConstraintType.PRIMARY_KEY, Collections.singletonList(table[1])));
            // No indexes are given, and the table name doubles as the table comment.
            Executors.getKSQLExecutor().createTable(routeKey, new Table(DBType.MySQL, table[0], columns, constraints, null, table[0]));
        }
    }

    /**
     * The data holds all four fields, including fremark, which belongs to the extension table. A
     * null remark is still stored as a key with a null value. keyObject and pkValue are both id,
     * and pkName is fid.
     */
    public static BDSyncRowInfo row(Object id, String number, String name, String remark) {
        Map<String, Object> data = new HashMap<>();
        data.put("fid", id);
        data.put("fnumber", number);
        data.put("fname", name);
        data.put("fremark", remark);
        return new BDSyncRowInfo("t_bd_demo", ENTITY, id, data, "fid", id);
    }

    /**
     * Prints each statement, then one indented line per parameter row.
     */
    private static void print(String title, List<SqlInfo> sqlInfos) {
        System.out.println("-- " + title);
        for (SqlInfo info : sqlInfos) {
            System.out.println(info.getSql());
            for (Object[] values : info.getValues()) {
                System.out.println("    " + Arrays.toString(values));
            }
        }
    }
}
