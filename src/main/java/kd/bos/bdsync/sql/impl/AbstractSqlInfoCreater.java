/*
 * Turns a batch of sync rows that share one table into per-table field sets that the concrete SQL
 * creators use to build statements. The constructor takes the table and entity number from the
 * first row. getExtTableFieldsMap reads the entity's metadata and lists which property aliases
 * live in table-group extension tables. getTableSaveFieldsMap then assigns each saved field either
 * to one of those extension tables or to the main table.
 */
package kd.bos.bdsync.sql.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bdsync.sql.SqlInfoCreater;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.DataCacheReader;
import kd.bos.db.DBRoute;
import kd.bos.dts.RowInfo;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.orm.datasync.agent.DataSyncConfigCache;

/**
 * 抽象类，对父子表数据同步、多语言扩展数据同步都做了兼容
 */
public abstract class AbstractSqlInfoCreater implements SqlInfoCreater {
    /**
     * Set once by the constructor and read by subclasses; every row in rowInfos is treated as
     * belonging to tableName and entityNumber, because both are taken only from row0.
     */
    protected List<RowInfo> rowInfos;
    protected RowInfo row0;
    protected String tableName;
    protected String entityNumber;
    protected DBRoute dbRoute;

    /**
     * Rejects a null or empty batch, so row0 always exists. When the first row carries no entity
     * number, the number is looked up from the table name through the data-sync config cache.
     */
    public AbstractSqlInfoCreater(List<RowInfo> rowInfos, DBRoute dbRoute) {
        if (null == rowInfos || rowInfos.isEmpty()) {
            throw new KDException(BosErrorCode.nullError, "Param rowInfos can not be null.");
        }
        this.rowInfos = rowInfos;
        this.row0 = rowInfos.get(0);
        this.tableName = row0.getTable();
        this.entityNumber = row0.getEntityNumber();
        this.dbRoute = dbRoute;
        if (null == entityNumber) {
            entityNumber = DataSyncConfigCache.get().getEntityNumberByTableName(tableName);
        }
    }

    /**
     * 获得本实体所在扩展表及其对应的字段
     *
     * @return 本实体所在扩展表
     */
    protected Map<String, Set<String>> getExtTableFieldsMap() {
        // The entity's runtime type supplies both the main table alias and the per-property table
        // groups used below.
        DynamicObjectType entityType = DataCacheReader.get().getDataEntityType(entityNumber);

        String entityTableName = entityType.getAlias().toLowerCase();
        Map<String, Set<String>> extTableFieldMap = new HashMap<>(1);
        // Extension tables are collected only when the entity's lowercased alias equals tableName
        // exactly; for any other table, such as an entry table, an empty map is returned, and
        // callers then treat every field as a main-table field.
        boolean isEntityExt = entityTableName.equals(tableName);
        if (isEntityExt) {
            // 扩展实体数据、分表、分表扩展实体数据、分录扩展实体数据
            try {
                // Collection properties are skipped, as are properties with no alias or no table
                // group, so only plain fields stored in a grouped table are mapped.
                entityType.getProperties().forEach(v -> {
                    if (v instanceof DynamicCollectionProperty) {
                        return;
                    }
                    String alias = v.getAlias();
                    if (null != alias && alias.length() > 0) {
                        String tableGroup = v.getTableGroup();
                        if (null != tableGroup) {
                            // Extension table name is the main table plus the lowercased group,
                            // e.g. tableName "t_x" with group "L" gives "t_x_l"; several
                            // properties in one group share one set.
                            String extTableName = tableName + "_" + tableGroup.toLowerCase();
                            Set<String> fieldSet = extTableFieldMap.get(extTableName);
                            if (null == fieldSet) {
                                extTableFieldMap.put(extTableName, new HashSet<>(10));
                            }
                            extTableFieldMap.get(extTableName).add(alias);
                        }
                    }
                });
            } catch (Exception e) {
                // Any failure while walking the properties is rethrown as a KDException with the
                // findPropertyFailed code.
                throw new KDException(e, BosErrorCode.findPropertyFailed, "MuliLangTextProp not found");
            }

        }
        return extTableFieldMap;
    }

    /**
     * 获得每个表需要保存的字段的映射表
     *
     * @param extTableFieldsMap
     * @param saveFields
     * @return
     */
    protected Map<String, Set<String>> getTableSaveFieldsMap(Map<String, Set<String>> extTableFieldsMap, Set<String> saveFields) {
        // Returns table name to the fields saved there; with no extension tables the main table
        // simply maps to the caller's saveFields set itself, not a copy.
        Map<String, Set<String>> tableFieldsMap = new HashMap<>(3);
        // 一定存在主表字段
        if (extTableFieldsMap.isEmpty()) {
            tableFieldsMap.put(tableName, saveFields);
        } else {
            // 主表所有字段都要处理
            // 先处理扩展表数据
            tableFieldsMap.put(tableName, new HashSet<>(10));
            // Every extension table gets an entry even if no saved field belongs to it, so callers
            // must skip empty sets.
            for (Map.Entry<String, Set<String>> entry : extTableFieldsMap.entrySet()) {
                String extTable = entry.getKey();
                tableFieldsMap.put(extTable, new HashSet<>(10));
            }

            for (String field : saveFields) {
                boolean isExtTableField = false;
                // A field goes to the first extension table whose alias set contains it and to no
                // other table; e.g. ext {t_x_l: {fname}} with saveFields {fid, fname} gives t_x:
                // {fid}, t_x_l: {fname}.
                for (Map.Entry<String, Set<String>> entry : extTableFieldsMap.entrySet()) {
                    String extTable = entry.getKey();
                    // 如果字段属于扩展表则只放入扩展表
                    boolean contains = entry.getValue().contains(field);
                    if (contains) {
                        tableFieldsMap.get(extTable).add(field);
                        isExtTableField = true;
                        break;
                    }
                }
                // 前面是所有的扩展表都遍历完之后还不是扩展表字段的字段，只有可能是主表字段
                if (!isExtTableField) {
                    tableFieldsMap.get(tableName).add(field);
                }
            }
        }

        return tableFieldsMap;
    }

}
