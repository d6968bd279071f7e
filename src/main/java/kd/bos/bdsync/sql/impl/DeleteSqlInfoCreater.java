/*
 * Builds delete statements for a batch of rows, cascading through child tables described by the
 * relation-table cache. create collects the row keys and hands them to doCreate, which splits them
 * into pages of at most 1000. For each page it first handles every child table through
 * queryAndCreate and then deletes from the current table by primary key. A child with no children
 * of its own is deleted directly by its relation field. A child that has children is first queried
 * for its own keys, which then go back into doCreate recursively, so the deepest tables are
 * deleted first.
 */
package kd.bos.bdsync.sql.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.bdsync.sql.SqlInfo;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.dts.RowInfo;
import kd.bos.orm.datasync.agent.MetaTable;
import kd.bos.orm.datasync.agent.RelationTablesCache;
import kd.bos.orm.datasync.agent.TableInfo;
import kd.bos.util.StringUtils;

/**
 * 删除 SQL 生成器
 */
public class DeleteSqlInfoCreater extends AbstractSqlInfoCreater {
    public DeleteSqlInfoCreater(List<RowInfo> rowInfos, DBRoute dbRoute) {
        super(rowInfos, dbRoute);
    }

    @Override
    public List<SqlInfo> create() {
        List<SqlInfo> sqlInfos = new ArrayList<>(5);

        //所有的关联表
        Map<String, MetaTable> metaTableMap = RelationTablesCache.get().getMetaTableMap(entityNumber);

        //当前表的关联表
        MetaTable metaTable = metaTableMap.get(tableName.toLowerCase());
        // One key per row, in batch order; these are the primary-key values of tableName.
        List<Object> pkList = new ArrayList<>();
        rowInfos.forEach(row -> {
            pkList.add(row.getKeyObject());
        });
        // Statements are appended to sqlInfos in the order they must run, children before parents.
        doCreate(sqlInfos, metaTable, pkList);
        return sqlInfos;
    }

    /**
     * 先删除子表数据，再删除当前表数据；子表若没有下级表，则直接根据关联字段删除，否则先查询出子表的主键再递归处理
     * 父表的删除要比子表的删除晚，否则就无法根据主键去查询子表的数据了
     */
    private void doCreate(List<SqlInfo> sqlInfos, MetaTable metaTable, List<Object> pkList) {
        // Stops the recursion when a child query found no rows.
        if (pkList.isEmpty()) {
            return;
        }

        //如果集合过大，就分批处理
        List<List> splitList = splitArrayList(pkList);

        String currentPrimaryKey = metaTable.getPrimaryKey();
        String currentTableName = metaTable.getTableName();
        // For each page, child deletes are added before the page's own delete, because the parent
        // keys are still needed to find child rows.
        for (List range : splitList) {
            //如果有子表，则先删除子表数据，子表的输入参数有两种，一种是根据关联字段，一种是根据主键id
            if (!metaTable.getChildrenTableMap().isEmpty()) {
                for (MetaTable childrenMetaTable : new ArrayList<>(metaTable.getChildrenTableMap().values())) {
                    queryAndCreate(sqlInfos, childrenMetaTable, range);
                }
            }
            //执行当前表的删除操作
            sqlInfos.add(createDeleteSql(currentTableName, currentPrimaryKey, range));
        }
    }

    /**
     * 查询对应的主键id
     */
    private void queryAndCreate(List<SqlInfo> sqlInfos, MetaTable metaTable, List<Object> pkList) {

        // A leaf child needs no key lookup: its rows are deleted where the relation field matches
        // the parent keys.
        if (metaTable.getChildrenTableMap().isEmpty()) {
            //关联字段和表
            String relationField = metaTable.getRelationField();
            String tableName = metaTable.getTableName();
            sqlInfos.add(createDeleteSql(tableName, relationField, pkList));
        } else {
            //拼接in sql
            StringBuilder inSQL = new StringBuilder(pkList.size() * 2 + 6).append(" in (");
            // Builds one placeholder per parent key, e.g. three keys give " in (?,?,?)"; the page
            // limit in doCreate keeps this list at 1000 or fewer.
            for (int i = 0, n = pkList.size(); i < n; ++i) {
                if (i > 0) {
                    inSQL.append(',');
                }
                inSQL.append('?');
            }
            inSQL.append(')');

            //主键id表和id字段
            String currentTable = metaTable.getTableName();
            String currentPrimaryKey = metaTable.getPrimaryKey();
            StringBuilder sql = new StringBuilder(128);

            //如果关联字段为空，则以当前表主键作为关联字段
            String relationField = StringUtils.isEmpty(metaTable.getRelationField()) ? metaTable.getPrimaryKey() : metaTable.getRelationField();
            // E.g. "select fid from t_child where fparentid in (?,?)", bound to the parent keys in
            // order.
            sql.append("select ").append(currentPrimaryKey).append(" from ").append(currentTable).append(" where ").append(relationField).append(inSQL);

            List<Object> currentPks = new ArrayList<>();
            // 查询数据集
            try (DataSet ds = DB.queryDataSet("DeleteSqlInfoCreater" + currentTable, dbRoute, sql.toString(), pkList.toArray())) {
                while (ds.hasNext()) {
                    Row r = ds.next();
                    Object currentPkValue = r.get(currentPrimaryKey);
                    currentPks.add(currentPkValue);
                }
            }
            //递归调用
            doCreate(sqlInfos, metaTable, currentPks);

        }
    }

    /**
     * Produces "delete from T where F in (?)" with one single-element parameter array per key;
     * e.g. keys [1, 2] give parameter arrays {1} and {2}.
     */
    private SqlInfo createDeleteSql(String tableName, String relationField, List pkList) {
        StringBuilder sb = new StringBuilder("delete from ");
        sb.append(tableName).append(" where ").append(relationField).append(" in (?)");

        List<Object[]> values = new ArrayList<>(5);
        pkList.forEach(row -> {
            values.add(new Object[]{row});
        });

        SqlInfo info = new SqlInfo(sb.toString(), values);
        return info;
    }

    private SqlInfo createWithTableInfo(TableInfo tableInfo) {
        StringBuilder sb = new StringBuilder("delete from ");
        sb.append(tableInfo.getTableName()).append(" where ").append(tableInfo.getRelationField()).append(" in (?)");
        List<Object[]> values = new ArrayList<>(5);
        rowInfos.forEach(row -> {
            values.add(new Object[]{row.getKeyObject()});
        });
        SqlInfo info = new SqlInfo(sb.toString(), values);
        return info;
    }

    private SqlInfo createWithWhere(String tableName, String where) {
        StringBuilder sb = new StringBuilder("delete from ");
        sb.append(tableName).append(" where ").append(where);
        return new SqlInfo(sb.toString(), null);
    }

    /**
     * Pages of 1000 keys, with each page a subList view of pks; e.g. 2500 keys give [0,1000),
     * [1000,2000) and [2000,2500). toIndex is kept inclusive inside the loop, so the loop ends
     * exactly when a page reaches the last index.
     */
    private List<List> splitArrayList(List<Object> pks) {
        List<List> ranges = new ArrayList<>(10);
        final int pageSize = 1000;
        if (pks.size() <= pageSize) {
            ranges.add(pks);
        } else {
            int total = pks.size();

            int fromIndex = 0;
            int toIndex = -1;
            do { // 需要保证 toIndex = total - 1
                fromIndex = toIndex + 1;
                toIndex = fromIndex + pageSize;
                if (toIndex > total) {
                    toIndex = total;
                }
                toIndex -= 1;
                List<Object> range = pks.subList(fromIndex, toIndex + 1); // subList前闭后开
                ranges.add(range);
            } while (toIndex != total - 1);
        }

        return ranges;
    }

}
