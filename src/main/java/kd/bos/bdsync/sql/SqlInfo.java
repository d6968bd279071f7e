/*
 * Deleting keys 1 and 2 gives "delete from t_bd_demo where fid in (?)" with two one-element
 * arrays. The list is stored as passed, not copied.
 */
package kd.bos.bdsync.sql;

import java.util.List;

/**
 * 一条同步 SQL 及其参数，每个 Object[] 是批量执行中的一行参数
 */
public class SqlInfo {
    private final String sql;
    private final List<Object[]> values;

    public SqlInfo(String sql, List<Object[]> values) {
        this.sql = sql;
        this.values = values;
    }

    public String getSql() {
        return sql;
    }

    public List<Object[]> getValues() {
        return values;
    }
}
