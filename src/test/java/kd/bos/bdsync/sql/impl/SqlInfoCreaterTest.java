/*
 * Tests the insert, update and delete creators on the bd_demo entity that BDSyncExample registers,
 * with its tables created once on this class's route. The statements are never run: assertions
 * read their text and parameter rows. valuesByColumn pairs each parameter with the column parsed
 * from the SQL, so the checks don't depend on column order. Delete tests first insert entry rows,
 * because child keys are collected from the database.
 */
package kd.bos.bdsync.sql.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.bdsync.BDSyncRowInfo;
import kd.bos.bdsync.example.BDSyncExample;
import kd.bos.bdsync.sql.SqlInfo;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.utils.DataCacheReader;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.dts.RowInfo;
import kd.bos.exception.KDException;

class SqlInfoCreaterTest {
    private static final String ROUTE_KEY = "sqlinfo_test";
    private static final DBRoute ROUTE = DBRoute.of(ROUTE_KEY);

    @BeforeAll
    static void registerEntity() {
        // The caches filled here are process-wide singletons, so every test sees this metadata.
        BDSyncExample.register();
        BDSyncExample.createTables(ROUTE_KEY);
    }

    /**
     * Plain RowInfo rows without a key name or value, so insert and delete are checked on the base
     * type. A null entityNumber is used to test lookup by table name.
     */
    private static List<RowInfo> demoRows(String entityNumber) {
        Map<String, Object> first = BDSyncExample.row(1L, "A01", "first", "remark").getData();
        return Arrays.asList(new RowInfo("t_bd_demo", entityNumber, 1L, first),
                new RowInfo("t_bd_demo", entityNumber, 2L, BDSyncExample.row(2L, "A02", "second", null).getData()));
    }

    /**
     * 按 SQL 所写的列名取出第 row 行参数；update 的主键值在最后，以 where 列名取
     */
    private static Map<String, Object> valuesByColumn(SqlInfo info, int row) {
        String sql = info.getSql();
        // Insert takes the text between the first parentheses. Update joins the set list with the
        // where clause, so "set fnumber=?,fname=? where fid=?" becomes fnumber,fname,fid once "=?"
        // is removed. This puts the key last, matching its parameter position.
        String columnList = sql.startsWith("insert") ? StringUtils.substringBetween(sql, "(", ")")
                : StringUtils.substringBetween(sql, " set ", " where ") + "," + StringUtils.substringAfter(sql, " where ");
        String[] columns = columnList.replace("=?", "").split(",");
        Object[] values = info.getValues().get(row);
        // Guards the pairing, since a count mismatch would silently shift values onto the wrong
        // columns.
        assertEquals(columns.length, values.length, sql);
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < columns.length; i++) {
            map.put(columns[i].trim(), values[i]);
        }
        return map;
    }

    private static SqlInfo onTable(List<SqlInfo> infos, String table) {
        // The [( ] after the name stops t_bd_demo from also matching t_bd_demo_a. The method
        // throws AssertionError when no statement matches.
        return infos.stream().filter(i -> i.getSql().matches("(insert into|update) " + table + "[( ].*")).findFirst().orElseThrow(AssertionError::new);
    }

    @Test
    void insertWritesOneParameterRowPerRow() {
        DynamicProperty id = new DynamicProperty("fid", null);
        // An entity with no table groups and no related tables should give exactly one statement.
        DataCacheReader.get().put("bd_plain", new DynamicObjectType("t_bd_plain", id, Arrays.asList(id, new DynamicProperty("fname", null))));
        Map<String, Object> data = new HashMap<>();
        data.put("fid", 7L);
        data.put("fname", "seven");
        List<SqlInfo> infos = new InsertSqlInfoCreater(Collections.singletonList(new RowInfo("t_bd_plain", "bd_plain", 7L, data)), ROUTE).create();

        assertEquals(1, infos.size());
        // Either column order is accepted, since the creator chooses it.
        assertTrue(infos.get(0).getSql().matches("insert into t_bd_plain\\((fid,fname|fname,fid)\\) values\\( \\?,\\?\\)"), infos.get(0).getSql());
        assertEquals(data, valuesByColumn(infos.get(0), 0));
    }

    @Test
    void insertSplitsTableGroupFieldsAndSkipsRowsWhoseGroupFieldsAreAllNull() {
        List<SqlInfo> infos = new InsertSqlInfoCreater(demoRows(BDSyncExample.ENTITY), ROUTE).create();

        // One statement for the main table and one for the extension table.
        assertEquals(2, infos.size());
        SqlInfo main = onTable(infos, "t_bd_demo");
        assertEquals(2, main.getValues().size());
        Map<String, Object> expected = new HashMap<>();
        expected.put("fid", 2L);
        expected.put("fnumber", "A02");
        expected.put("fname", "second");
        // The main row holds only fid, fnumber and fname, because fremark belongs to group A.
        assertEquals(expected, valuesByColumn(main, 1));

        SqlInfo ext = onTable(infos, "t_bd_demo_a");
        // Only row 1 appears here, because row 2's sole group field fremark is null and that row
        // is skipped.
        assertEquals(1, ext.getValues().size());
        expected.clear();
        expected.put("fid", 1L);
        expected.put("fremark", "remark");
        assertEquals(expected, valuesByColumn(ext, 0));
    }

    @Test
    void updateSetsEachTableByPrimaryKey() {
        // These rows carry pkName fid, which the update creator needs.
        List<RowInfo> rows = Arrays.asList(BDSyncExample.row(1L, "A01", "first", "remark"), BDSyncExample.row(2L, "A02", "second", null));
        List<SqlInfo> infos = new UpdateSqlInfoCreater(rows, ROUTE).create();

        assertEquals(2, infos.size());
        for (SqlInfo info : infos) {
            assertTrue(info.getSql().endsWith(" where fid=?"), info.getSql());
            // Unlike insert, both rows get an update on t_bd_demo_a, even the one with a null
            // remark.
            assertEquals(2, info.getValues().size());
        }
        assertEquals("second", valuesByColumn(onTable(infos, "t_bd_demo"), 1).get("fname"));
        Map<String, Object> ext = valuesByColumn(onTable(infos, "t_bd_demo_a"), 0);
        // fremark plus the key fid from the where clause.
        assertEquals(2, ext.size());
        assertEquals("remark", ext.get("fremark"));
        assertEquals(1L, ext.get("fid"));
    }

    @Test
    void updateWithoutPkNameFails() {
        BDSyncRowInfo row = new BDSyncRowInfo("t_bd_demo", BDSyncExample.ENTITY, 1L, new HashMap<>(), null, 1L);
        KDException e = assertThrows(KDException.class, () -> new UpdateSqlInfoCreater(Collections.singletonList(row), ROUTE).create());
        // The KDException message is the error code followed by the arguments, so a contains check
        // finds the text.
        assertTrue(e.getMessage().contains("PkField can not be null."), e.getMessage());
    }

    @Test
    void deleteRemovesChildrenBeforeParents() {
        // Entry 31 belongs to fid 3, which is not deleted, so it must not appear among the keys
        // below.
        DB.execute(ROUTE, "insert into t_bd_demoentry(fentryid,fid) values (11,1),(12,1),(21,2),(31,3)");
        DB.execute(ROUTE, "insert into t_bd_demosubentry(fdetailid,fentryid) values (111,11),(211,21)");
        List<SqlInfo> infos = new DeleteSqlInfoCreater(demoRows(BDSyncExample.ENTITY), ROUTE).create();

        // Children are removed before parents: extension first, then subentry, entry and main. The
        // subentry delete filters on fentryid, so it uses entry keys rather than subentry keys.
        assertEquals(Arrays.asList("delete from t_bd_demo_a where fid in (?)",
                        "delete from t_bd_demosubentry where fentryid in (?)",
                        "delete from t_bd_demoentry where fentryid in (?)",
                        "delete from t_bd_demo where fid in (?)"),
                infos.stream().map(SqlInfo::getSql).collect(Collectors.toList()));
        // Each parameter row holds one key. Entry keys 11, 12 and 21 come from the database, and
        // 31 is excluded.
        assertEquals(Arrays.asList(Arrays.asList(1L, 2L), Arrays.asList(11L, 12L, 21L), Arrays.asList(11L, 12L, 21L), Arrays.asList(1L, 2L)),
                infos.stream().map(i -> i.getValues().stream().map(v -> v[0]).collect(Collectors.toList())).collect(Collectors.toList()));
    }

    @Test
    void deleteSplitsKeysIntoBatchesOfAtMostThousand() {
        List<RowInfo> rows = new ArrayList<>();
        // 2001 keys, from 10000 to 12000.
        for (long id = 10000; id < 12001; id++) {
            rows.add(new RowInfo("t_bd_demo", BDSyncExample.ENTITY, id, new HashMap<>()));
        }
        List<SqlInfo> infos = new DeleteSqlInfoCreater(rows, ROUTE).create();

        // The trailing space keeps t_bd_demo_a and the entry tables out of this filter.
        List<Integer> mainBatches = infos.stream().filter(i -> i.getSql().startsWith("delete from t_bd_demo "))
                .map(i -> i.getValues().size()).collect(Collectors.toList());
        // 2001 keys split into batches of 1000, 1000 and 1.
        assertEquals(Arrays.asList(1000, 1000, 1), mainBatches);
        // The main table is deleted last, and its final batch holds only key 12000.
        assertEquals(12000L, infos.get(infos.size() - 1).getValues().get(0)[0]);
    }

    @Test
    void entityNumberIsFoundByTableNameAndRowsMustNotBeEmpty() {
        // With a null entityNumber the entity is found through t_bd_demo, and the rows still give
        // 2 statements.
        assertEquals(2, new InsertSqlInfoCreater(demoRows(null), ROUTE).create().size());
        // Empty or null rows are rejected by the constructor, before create() is ever called.
        assertThrows(KDException.class, () -> new InsertSqlInfoCreater(Collections.emptyList(), ROUTE));
        assertThrows(KDException.class, () -> new DeleteSqlInfoCreater(null, ROUTE));
    }
}
