/*
 * Implementations get their rows and a route when they are built, and create() yields the
 * statements.
 */
package kd.bos.bdsync.sql;

import java.util.List;

/**
 * 根据同步的行数据生成 SQL
 */
public interface SqlInfoCreater {
    List<SqlInfo> create();
}
