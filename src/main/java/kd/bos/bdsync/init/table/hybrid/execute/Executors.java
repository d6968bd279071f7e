/*
 * Hands out a KSQL executor already wrapped in DelegateExecutor, building new instances on each
 * call.
 */
package kd.bos.bdsync.init.table.hybrid.execute;

public final class Executors {

    public static Executor getKSQLExecutor() {
        return new DelegateExecutor(new KSQLExecutor());
    }


}
