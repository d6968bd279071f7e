/*
 * Keeps the main-table alias, key property and property list exactly as passed.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.List;

/**
 * Stand-in for the platform's kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType: an entity's metadata.
 */
public class DynamicObjectType {
    private final String alias;
    private final DynamicProperty primaryKey;
    private final List<DynamicProperty> properties;

    /**
     * @param alias the entity's main table
     */
    public DynamicObjectType(String alias, DynamicProperty primaryKey, List<DynamicProperty> properties) {
        this.alias = alias;
        this.primaryKey = primaryKey;
        this.properties = properties;
    }

    public String getAlias() {
        return alias;
    }

    public DynamicProperty getPrimaryKey() {
        return primaryKey;
    }

    public List<DynamicProperty> getProperties() {
        return properties;
    }
}
