/*
 * Holds one immutable named constraint over an ordered list of columns. The formatter renders it
 * as CONSTRAINT name PRIMARY KEY(cols) or CONSTRAINT name UNIQUE(cols).
 */
package kd.bos.bdsync.init.table.hybrid;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class TableConstraint {
    private final String constraintName;

    /**
     * Only PRIMARY_KEY is tested, so any other value, including null, is written as UNIQUE.
     */
    private final ConstraintType type;

    /**
     * Joined with commas in list order, e.g. [FID, FSEQ] gives (FID,FSEQ); String.join throws on a
     * null list.
     */
    private final List<String> columnNameList;

    public TableConstraint(String constraintName, ConstraintType type, List<String> columnNameList) {
        this.constraintName = constraintName;
        this.type = type;
        this.columnNameList = columnNameList;
    }

    public String getConstraintName() {
        return constraintName;
    }

    public ConstraintType getType() {
        return type;
    }

    public List<String> getColumnNameList() {
        return columnNameList;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("constraintName", constraintName)
                .append("type", type)
                .append("columnNameList", columnNameList)
                .toString();
    }
}
