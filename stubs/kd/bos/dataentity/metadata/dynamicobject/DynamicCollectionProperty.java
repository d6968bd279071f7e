package kd.bos.dataentity.metadata.dynamicobject;

/**
 * Stand-in for the platform's kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty: a property that holds entry rows.
 */
public class DynamicCollectionProperty extends DynamicProperty {

    public DynamicCollectionProperty(String alias) {
        super(alias, null);
    }
}
