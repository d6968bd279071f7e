/*
 * Extends a synced row with the name and value of its primary-key column, both fixed at
 * construction. The update creator needs the name, and a null one makes it throw KDException.
 */
package kd.bos.bdsync;

import java.util.Map;

import kd.bos.dts.RowInfo;

/**
 * 带主键字段名及主键值的同步行数据
 */
public class BDSyncRowInfo extends RowInfo {
    private final String pkName;
    private final Object pkValue;

    public BDSyncRowInfo(String table, String entityNumber, Object keyObject, Map<String, Object> data, String pkName, Object pkValue) {
        super(table, entityNumber, keyObject, data);
        this.pkName = pkName;
        this.pkValue = pkValue;
    }

    public String getPkName() {
        return pkName;
    }

    public Object getPkValue() {
        return pkValue;
    }
}
