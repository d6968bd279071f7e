/*
 * Constraint kinds; the formatter writes any non-PRIMARY_KEY kind as UNIQUE.
 */
package kd.bos.bdsync.init.table.hybrid;

public enum ConstraintType {
    /**
     * 主键
     */
    PRIMARY_KEY,
    UNIQUE
}
