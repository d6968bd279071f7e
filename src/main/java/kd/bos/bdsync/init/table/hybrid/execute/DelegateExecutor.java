/*
 * Wraps another Executor so that each create or drop call runs while a DtsExcludeSyncContext is
 * open. Try-with-resources closes that context whether the wrapped call returns or throws.
 */
package kd.bos.bdsync.init.table.hybrid.execute;

import kd.bos.bdsync.init.table.hybrid.Table;
import kd.bos.orm.datasync.DtsExcludeSyncContext;

/**
 * 执行器委托类，在 DtsExcludeSyncContext 中执行被委托的操作
 */
public class DelegateExecutor implements Executor {

    /**
     * Does the actual work; this class only adds the context scope around it.
     */
    private final Executor delegate;

    public DelegateExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void createTable(String routeKey, Table table) {
        try (DtsExcludeSyncContext ignored = DtsExcludeSyncContext.create()) {
            delegate.createTable(routeKey, table);
        }
    }

    @Override
    public void dropTable(String routeKey, String tableName) {
        try (DtsExcludeSyncContext ignored = DtsExcludeSyncContext.create()) {
            delegate.dropTable(routeKey, tableName);
        }
    }
}
