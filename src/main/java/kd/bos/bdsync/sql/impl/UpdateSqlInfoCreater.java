/*
 * Builds update statements for a batch of rows, matched by the primary key that each BDSyncRowInfo
 * carries. The field names in the first row's data are split per table by getTableSaveFieldsMap.
 * Each non-empty table then gets one update with one parameter array per row. Unlike inserts, rows
 * whose extension values are all null are still updated.
 */
package kd.bos.bdsync.sql.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bdsync.BDSyncRowInfo;
import kd.bos.bdsync.sql.SqlInfo;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DBRoute;
import kd.bos.dts.RowInfo;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

public class UpdateSqlInfoCreater extends AbstractSqlInfoCreater {
    public UpdateSqlInfoCreater(List<RowInfo> rowInfos, DBRoute dbRoute) {
        super(rowInfos, dbRoute);
    }

    @Override
    public List<SqlInfo> create() {
        Set<String> fields = row0.getData().keySet();

        List<SqlInfo> sqlInfos = new ArrayList<>(5);

        // The cast requires every row to be a BDSyncRowInfo; the same cast is applied to each row
        // when binding the key value.
        String pkField = ((BDSyncRowInfo) row0).getPkName();
        if (StringUtils.isEmpty(pkField)) {
            throw new KDException(BosErrorCode.nullError, "PkField can not be null.");
        } else {
            Map<String, Set<String>> extTableFieldsMap = getExtTableFieldsMap();

            // With no extension tables this yields just the main table with all fields, including
            // the key column if it appears in the row data.
            Map<String, Set<String>> tableFieldsMap = getTableSaveFieldsMap(extTableFieldsMap, fields);
            // 按表分别生成更新语句
            for (Map.Entry<String, Set<String>> entry : tableFieldsMap.entrySet()) {
                Set<String> fieldSet = entry.getValue();

                if (fieldSet.isEmpty()) {
                    continue;
                }

                String tempTableName = entry.getKey();

                // Extension tables are matched by the same key column name as the main table.
                SqlInfo info = createWithPkField(tempTableName, new ArrayList<>(fieldSet), pkField);

                if (info != null) {
                    sqlInfos.add(info);
                }

            }
        }

        return sqlInfos;
    }

    private SqlInfo createWithWhere(String tableName, List<String> fields, String where) {
        StringBuilder sb = new StringBuilder("update ");
        sb.append(tableName).append(" set ");
        fields.forEach(v -> {
            sb.append(v).append("=?").append(',');
        });
        sb.setLength(sb.length() - 1);
        sb.append(' ').append(where);

        //组装参数
        List<Object[]> values = new ArrayList<>(5);
        rowInfos.forEach(row -> {
            List<Object> rowvalue = new ArrayList<>(5);
            Map<String, Object> rowMap = row.getData();
            fields.forEach(v -> {
                rowvalue.add(rowMap.get(v));
            });
            values.add(rowvalue.toArray(new Object[0]));
        });
        // 拼合SQL和参数到SqlInfo
        if (!values.isEmpty()) {
            return new SqlInfo(sb.toString(), values);
        }
        return null;
    }

    /**
     * Placeholders are the set fields in list order followed by the key; e.g. fields [fname,
     * fnumber] and key fid give "update t set fname=?,fnumber=? where fid=?" with each row bound
     * as {fname, fnumber, pkValue}.
     */
    private SqlInfo createWithPkField(String tableName, List<String> fields, String pkField) {
        StringBuilder sb = new StringBuilder("update ");
        sb.append(tableName).append(" set ");
        fields.forEach(v -> {
            sb.append(v).append("=?").append(',');
        });
        sb.setLength(sb.length() - 1);
        sb.append(" where ").append(pkField).append("=?");

        List<Object[]> values = new ArrayList<>(5);

        rowInfos.forEach(row -> {
            List<Object> rowvalue = new ArrayList<>(5);
            Map<String, Object> rowMap = row.getData();
            fields.forEach(v -> {
                rowvalue.add(rowMap.get(v));
            });
            rowvalue.add(((BDSyncRowInfo) row).getPkValue());
            values.add(rowvalue.toArray(new Object[0]));
        });
        // 拼合SQL和参数到SqlInfo
        if (!values.isEmpty()) {
            return new SqlInfo(sb.toString(), values);
        }
        return null;
    }

}
