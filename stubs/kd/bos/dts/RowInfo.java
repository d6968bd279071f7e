package kd.bos.dts;

import java.util.Map;

/**
 * Stand-in for the platform's kd.bos.dts.RowInfo: one synced row of a table.
 */
public class RowInfo {
    private final String table;
    private final String entityNumber;
    private final Object keyObject;
    private final Map<String, Object> data;

    /**
     * @param data field name to value
     */
    public RowInfo(String table, String entityNumber, Object keyObject, Map<String, Object> data) {
        this.table = table;
        this.entityNumber = entityNumber;
        this.keyObject = keyObject;
        this.data = data;
    }

    public String getTable() {
        return table;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public Object getKeyObject() {
        return keyObject;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
