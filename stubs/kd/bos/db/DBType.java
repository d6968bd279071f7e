package kd.bos.db;

/**
 * Stand-in for the platform's kd.bos.db.DBType: only the constant that the example and tests use.
 */
public enum DBType {
    MySQL
}
