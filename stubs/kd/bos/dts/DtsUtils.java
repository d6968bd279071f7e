package kd.bos.dts;

import kd.bos.dataentity.utils.DataCacheReader;

/**
 * Stand-in for the platform's kd.bos.dts.DtsUtils: reads the entity metadata registered in DataCacheReader.
 */
public final class DtsUtils {

    private DtsUtils() {
    }

    /**
     * @return the alias of the entity's primary-key property
     */
    public static String getEntityPKFiled(String entityNumber) {
        return DataCacheReader.get().getDataEntityType(entityNumber).getPrimaryKey().getAlias();
    }
}
