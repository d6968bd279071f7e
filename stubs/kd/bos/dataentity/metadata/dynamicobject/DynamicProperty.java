package kd.bos.dataentity.metadata.dynamicobject;

/**
 * Stand-in for the platform's kd.bos.dataentity.metadata.dynamicobject.DynamicProperty: a field of an entity.
 */
public class DynamicProperty {
    private final String alias;
    private final String tableGroup;

    /**
     * @param alias      the field's column name
     * @param tableGroup the group whose extension table holds the field, or null for the main table
     */
    public DynamicProperty(String alias, String tableGroup) {
        this.alias = alias;
        this.tableGroup = tableGroup;
    }

    public String getAlias() {
        return alias;
    }

    public String getTableGroup() {
        return tableGroup;
    }
}
