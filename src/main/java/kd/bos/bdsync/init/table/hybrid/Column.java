/*
 * Describes one column for table creation, which the KSQL formatter writes as a definition such as
 * fnumber VARCHAR(30) NOT NULL DEFAULT ' '. Every field is set once from the constructor, without
 * any check.
 */
package kd.bos.bdsync.init.table.hybrid;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Column {
    private final String name;
    private final ColumnType type;
    /**
     * Used by character types, as in VARCHAR(30). Numeric types leave it 0 and use precision and
     * scale instead, as in DECIMAL(23,10).
     */
    private final int length;
    private final int precision;
    private final int scale;
    private final boolean nullable;
    /**
     * Copied into the DDL as given, so a string default carries its own quotes, like "' '". A null
     * value writes no DEFAULT clause.
     */
    private final String defaultValueExpression;

    public Column(String name, ColumnType type, int length, int precision, int scale, boolean nullable, String defaultValueExpression) {
        this.name = name;
        this.type = type;
        this.length = length;
        this.precision = precision;
        this.scale = scale;
        this.nullable = nullable;
        this.defaultValueExpression = defaultValueExpression;
    }

    public String getName() {
        return name;
    }

    public ColumnType getType() {
        return type;
    }

    public int getLength() {
        return length;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public boolean isNullable() {
        return nullable;
    }

    public String getDefaultValueExpression() {
        return defaultValueExpression;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("name", name)
                .append("type", type)
                .append("length", length)
                .append("precision", precision)
                .append("scale", scale)
                .append("nullable", nullable)
                .append("defaultValueExpression", defaultValueExpression)
                .toString();
    }
}
