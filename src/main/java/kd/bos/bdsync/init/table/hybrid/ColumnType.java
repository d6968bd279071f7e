/*
 * Lists the column types a table definition can use, and groups the character types that carry a
 * length.
 */
package kd.bos.bdsync.init.table.hybrid;

public enum ColumnType {
    BIGINT,
    CHAR,
    NCHAR,
    VARCHAR,
    NVARCHAR,
    NCLOB,
    BLOB,
    SMALLINT,
    INT,
    DECIMAL,
    DATETIME;


    public static final ColumnType[] CHAR_GROUP = new ColumnType[] {CHAR, NCHAR, VARCHAR, NVARCHAR};

    /**
     * Scans the group by identity and returns false for an empty group.
     */
    public static boolean isBelongTo(ColumnType columnType,ColumnType[] group){
        for (ColumnType type : group) {
            if(columnType == type)
                return true;
        }
        return false;
    }
}
