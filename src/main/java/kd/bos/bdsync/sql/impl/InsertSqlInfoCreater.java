/*
 * Builds insert statements for a batch of rows. Column names come from the first row's data keys.
 * When the entity has no extension tables, a single insert covers the main table. Otherwise
 * getTableSaveFieldsMap splits the columns per table; the main table gets a plain insert and each
 * extension table gets one that also carries the primary key. Rows whose extension values are all
 * null are left out of that extension table.
 */
package kd.bos.bdsync.sql.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bdsync.sql.SqlInfo;
import kd.bos.db.DBRoute;
import kd.bos.dts.DtsUtils;
import kd.bos.dts.RowInfo;

public class InsertSqlInfoCreater extends AbstractSqlInfoCreater {
    public InsertSqlInfoCreater(List<RowInfo> rowInfos, DBRoute dbRoute) {
        super(rowInfos, dbRoute);
    }

    @Override
    public List<SqlInfo> create() {

        List<SqlInfo> sqlInfos = new ArrayList<>(5);

        // Every row is assumed to carry the same keys as row0; other rows are read only by these
        // names, and a missing key binds null.
        Set<String> fields = row0.getData().keySet();

        Map<String, Set<String>> extTableFieldsMap = getExtTableFieldsMap();

        if (extTableFieldsMap.isEmpty()) {
            // 一定存在主表字段
            SqlInfo info = createSqlInfo(tableName, new ArrayList<>(fields));
            if (info != null) {
                sqlInfos.add(info);
            }
        } else {
            // The lowercased primary-key column name is needed because extension rows must be
            // written with the entity key.
            String pkField = DtsUtils.getEntityPKFiled(entityNumber).toLowerCase();

            // 主表所有字段都要处理，获得每个表对应字段的映射
            Map<String, Set<String>> tableFieldsMap = getTableSaveFieldsMap(extTableFieldsMap, fields);

            // The main table and each non-empty extension table yield at most one statement each.
            for (Map.Entry<String, Set<String>> entry : tableFieldsMap.entrySet()) {
                Set<String> fieldSet = entry.getValue();

                //如果字段列表为空就跳过
                if (fieldSet.isEmpty()) {
                    continue;
                }

                //表名称
                String tempTableName = entry.getKey();
                SqlInfo info = null;
                if (tableName.equals(tempTableName)) {
                    info = createSqlInfo(tempTableName, new ArrayList<>(fieldSet));
                } else {
                    //如果扩展表中的字段都为null，则不需要保存到扩展表中去了
                    info = createExtSqlInfo(tempTableName, new ArrayList<>(fieldSet), pkField);
                }
                if (info != null) {
                    sqlInfos.add(info);
                }
            }
        }

        return sqlInfos;
    }

    /**
     * Column order comes from the same list used for the SQL, so each parameter array lines up
     * with its placeholders. The values list is empty only if rowInfos is, which the constructor
     * rejects.
     */
    private SqlInfo createSqlInfo(String tableName, List<String> fields) {
        String sql = getSql(tableName, fields);
        List<Object[]> values = new ArrayList<>(10);
        for (RowInfo row : rowInfos) {
            List<Object> rowvalue = new ArrayList<>(10);
            Map<String, Object> rowMap = row.getData();
            for (String v : fields) {
                rowvalue.add(rowMap.get(v));
            }
            values.add(rowvalue.toArray(new Object[0]));
        }

        // 拼合SQL和参数到SqlInfo
        if (!values.isEmpty()) {
            return new SqlInfo(sql, values);
        }
        return null;
    }

    private SqlInfo createExtSqlInfo(String tableName, List<String> fields, String pkField) {
        // The list passed in is a fresh copy, so adding the key column here does not touch the
        // shared field set.
        if (!fields.contains(pkField)) {
            // 扩展表需要主键字段
            fields.add(pkField);
        }
        String sql = getSql(tableName, fields);
        List<Object[]> values = new ArrayList<>(10);
        for (RowInfo row : rowInfos) {
            List<Object> rowvalue = new ArrayList<>(10);
            Map<String, Object> rowMap = row.getData();
            boolean allFieldsIsNull = true;
            for (String v : fields) {
                Object fieldValue = rowMap.get(v);
                // The key column alone does not count as data, e.g. a row with only fid set and
                // fname null is not inserted into the extension table.
                if (null != fieldValue && !pkField.equals(v)) {
                    //只要不是主键id，如果有一个不为空，就是有用的数据
                    allFieldsIsNull = false;
                }
                rowvalue.add(fieldValue);
            }

            // If every row is skipped this way, the method returns null and no insert is produced
            // for that table.
            if (!allFieldsIsNull) {
                values.add(rowvalue.toArray(new Object[0]));
            }
        }

        // 拼合SQL和参数到SqlInfo
        if (!values.isEmpty()) {
            return new SqlInfo(sql, values);
        }
        return null;
    }

    /**
     * Expects at least one field, since each trailing comma is removed with setLength; e.g. [fid,
     * fname] gives "insert into t(fid,fname) values( ?,?)".
     */
    private String getSql(String tableName, List<String> fields) {
        StringBuilder sb = new StringBuilder("insert into ");
        sb.append(tableName).append('(');
        fields.forEach(v -> {
            sb.append(v).append(',');
        });
        sb.setLength(sb.length() - 1);
        sb.append(") values( ");
        fields.forEach(v -> {
            sb.append("?,");
        });
        sb.setLength(sb.length() - 1);
        sb.append(')');
        return sb.toString();
    }
}
