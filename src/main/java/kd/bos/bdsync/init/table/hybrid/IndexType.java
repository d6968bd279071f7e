/*
 * Index kinds a definition can name; Index itself stores its type as a plain string.
 */
package kd.bos.bdsync.init.table.hybrid;

public enum IndexType {
    DEFAULT,BTREE
}
